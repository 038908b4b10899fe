/*
 * Drives the whole app under Robolectric with the sample catalogue from Library. Each test starts
 * the activity and its playback service through Library.start, then acts through the pager, the
 * options sheet, taps on lists and phone call states. It checks what the pages show, what
 * QueueManager holds and what PlaybackService reports. The helpers wait on fields the loading code
 * fills in, because lists are built by work posted to the main looper. Every expected list leaves
 * out Beep and Tick, the two catalogue songs that do not reach the library.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.music.player.QueueManager;
import app.playback.PlaybackService;
import app.ui.home.AlbumsFragment;
import app.ui.home.LibraryFragment;
import app.util.AppUtils;

import com.dailgon.miplayer.R;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idles the main looper first so pending metadata updates have run before the service's title
     * is read.
     */
    private static String playing() {
        shadowOf(Looper.getMainLooper()).idle();
        return PlaybackService.instance.metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
    }

    /**
     * sortModel is set only inside the block TracksLoadRunnable posts, so a non-null value means
     * the grid has its adapter.
     */
    private static LibraryFragment songs(MainActivity activity) {
        activity.pager.setCurrentItem(1, false);
        LibraryFragment songs = (LibraryFragment) activity.pages.get(1);
        Library.await(() -> songs.sortModel != null);
        return songs;
    }

    /**
     * Waits until the grid has an adapter before reading items.
     */
    private static List<String> cards(MainActivity activity, int page) {
        AlbumsFragment fragment = (AlbumsFragment) activity.pages.get(page);
        Library.await(() -> fragment.grid != null && fragment.grid.getAdapter() != null);
        return Library.titles(fragment.items);
    }

    @Test
    public void startsAndShowsThePagesWithTheSongsLoaded() throws Exception {
        MainActivity activity = Library.start().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Songs", tabs.getTabAt(1).getText());
        assertEquals("Albums", tabs.getTabAt(2).getText());
        assertEquals("Artists", tabs.getTabAt(3).getText());
        assertEquals("Playlists", tabs.getTabAt(4).getText());
        LibraryFragment songs = songs(activity);
        // Only five of the seven catalogue songs appear, in title A-Z order, the saved default
        // 3000. Tick lasts 10000 ms, which is 10 s, under getMinDuration's default of 30. Beep,
        // from the Ringtones folder, is also absent.
        assertEquals(Arrays.asList("Alpha", "Blue", "Cold", "Dawn", "Echo"), Library.titles(songs.sortModel.items));
        RecyclerView grid = activity.findViewById(R.id.library_grid);
        Library.await(() -> grid.getChildCount() == 3);
    }

    @Test
    public void songsSortByEachOrderAndChangeColumnsFromTheSheetAndOnRotation() throws Exception {
        ActivityController<MainActivity> controller = Library.start();
        MainActivity activity = controller.get();
        LibraryFragment songs = songs(activity);
        // firsts[i] is the first song after picking choice i, from these five songs. For example,
        // choice 2 gives Dawn, the shortest at 100000 ms, and choice 4 gives Blue, added first at
        // 100. Choice 5 gives Echo, as choice 6 did, so that await holds at once and only the
        // saved value checks that pick. Counting down ends on choice 0, leaving title A-Z saved.
        String[] firsts = {"Alpha", "Echo", "Dawn", "Cold", "Blue", "Echo", "Echo", "Blue"};
        for (int choice = 7; choice >= 0; choice--) {
            Library.pickOption(activity, 0, choice);
            String first = firsts[choice];
            Library.await(() -> songs.sortModel.items.get(0).title.equals(first));
            assertEquals(3000 + choice, AppUtils.getSortOrder(activity, "LibrarySortOrder"));
        }

        // Row 1 offers 1 to 4 columns, so choice 2 means three columns. The count is saved under
        // the portrait key.
        Library.pickOption(activity, 1, 2);
        assertEquals(3, songs.layoutManager.getSpanCount());
        assertEquals(3, AppUtils.getInt(activity, "ColumnCountLibraryPortrait", 1));

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        // After rotation the same fragment shows 2 columns, not the 3 just picked, so the count is
        // held per orientation.
        assertEquals(2, songs.layoutManager.getSpanCount());
        Library.pickOption(activity, 1, 3);
        // Picking 4 in landscape saves only the landscape key, and portrait keeps its 3.
        assertEquals(4, AppUtils.getInt(activity, "ColumnCountLibraryLandscape", 2));
        assertEquals(3, AppUtils.getInt(activity, "ColumnCountLibraryPortrait", 1));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTapPlaysFromThatSongAndALongPressPlaysItAlone() throws Exception {
        ActivityController<MainActivity> controller = Library.start();
        MainActivity activity = controller.get();
        songs(activity);
        RecyclerView grid = activity.findViewById(R.id.library_grid);
        // In title order Alpha, Blue, Cold, Dawn, Echo, place 2 is Cold. A tap queues all five
        // songs from there.
        Library.click(grid, 2, false);
        assertEquals("Cold", playing());
        assertEquals(5, QueueManager.instance.tracks.size());
        assertEquals(2, QueueManager.instance.position);
        Library.await(() -> ((android.widget.TextView) activity.findViewById(R.id.now_playing_bar)).getText().toString().equals("Cold - Ben"));

        // A long press on place 4, Echo, replaces the queue with that one song.
        Library.click(grid, 4, true);
        assertEquals("Echo", playing());
        assertEquals(1, QueueManager.instance.tracks.size());

        // the next start restores the saved queue, ready to play, and its screen shows the song
        controller.pause().stop().destroy();
        // Library.start empties QueueManager's tracks, so the song shown after restarting must
        // come from what the app saved, not from memory.
        PlaybackService.instance.onDestroy();
        MainActivity again = Library.start().get();
        assertEquals("Echo - Cleo", again.nowPlayingBar.getText().toString());
        again.nowPlayingBar.performClick();
        Library.await(() -> again.findViewById(R.id.edge_nps_title) != null);
        assertEquals("Echo", text(again, R.id.edge_nps_title));
        assertEquals("Sky · Cleo", text(again, R.id.edge_nps_sub_title));
        // Echo lasts 150000 ms, that is 150 s, shown as 02:30.
        assertEquals("02:30", text(again, R.id.edge_nps_end_time));
    }

    @Test
    public void openingTheAppAgainWhileItPlaysKeepsTheQueue() throws Exception {
        ActivityController<MainActivity> controller = Library.start();
        songs(controller.get());
        Library.click(controller.get().findViewById(R.id.library_grid), 1, false);
        assertEquals("Blue", playing());
        controller.pause().stop().destroy();

        // Building the activity directly, without Library.start, keeps the queue that is still in
        // memory.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Library.await(() -> !again.pages.isEmpty());
        assertEquals("Blue - Anna", again.nowPlayingBar.getText().toString());
        assertEquals(1, QueueManager.instance.position);
        // Skipping ahead from Blue, at position 1, lands on Cold, the next title in the queued
        // order.
        PlaybackService.instance.skip((short) 1, false);
        assertEquals("Cold", playing());
    }

    @Test
    public void callsResumeOnlyWhatTheyPaused() throws Exception {
        MainActivity activity = Library.start().get();
        Library.click(songs(activity).getView().findViewById(R.id.library_grid), 1, false);
        assertEquals("Blue", playing());
        PlaybackService service = PlaybackService.instance;
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        // The song is paused before the call rings, so the call ending must not start it.
        service.setPlaying(false);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(PlaybackState.STATE_PAUSED, service.playbackState.getState());

        // played and paused again during a call, it stays paused when the call ends
        service.setPlaying(true);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(PlaybackState.STATE_PAUSED, service.playbackState.getState());
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        service.setPlaying(true);
        service.setPlaying(false);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(PlaybackState.STATE_PAUSED, service.playbackState.getState());
    }

    @Test
    public void albumsListAndPlayAnAlbum() throws Exception {
        MainActivity activity = Library.start().get();
        activity.pager.setCurrentItem(2, false);
        // Tones and Short are missing because their only songs are not loaded.
        assertEquals(Arrays.asList("Hills", "Road", "Sea", "Sky"), cards(activity, 2));
        Library.pickOption(activity, 0, 1);
        // Choice 1 of row 0 puts Sky first, so the cards read Sky, Sea, Road, Hills.
        Library.await(() -> cards(activity, 2).get(0).equals("Sky"));

        // Card 1 is now Sea. The queue holds its songs by track number, Blue (track 1) before
        // Alpha (track 2), not by title.
        Library.click(((AlbumsFragment) activity.pages.get(2)).grid, 1, false);
        Library.await(() -> QueueManager.instance.tracks.size() == 2);
        assertEquals("Blue", playing());
        assertEquals(Arrays.asList("Blue", "Alpha"), Library.titles(QueueManager.instance.tracks));
    }

    @Test
    public void artistsListAndOpenAnArtistsAlbums() throws Exception {
        MainActivity activity = Library.start().get();
        activity.pager.setCurrentItem(3, false);
        // Phone does not appear, since its only song, Beep, is not loaded.
        assertEquals(Arrays.asList("Anna", "Ben", "Cleo"), cards(activity, 3));

        // Card 1 is Ben. Opening him shows a new albums page, titled with his name, holding his
        // two albums.
        Library.click(((AlbumsFragment) activity.pages.get(3)).grid, 1, false);
        Library.await(() -> activity.currentPage() instanceof AlbumsFragment
                && ((AlbumsFragment) activity.currentPage()).items.size() == 2);
        AlbumsFragment albums = (AlbumsFragment) activity.currentPage();
        assertEquals("Ben", albums.getTitle(activity));
        assertEquals(Arrays.asList("Hills", "Road"), Library.titles(albums.items));
        assertTrue(albums.grid.getLayoutManager() instanceof GridLayoutManager);
    }
}
