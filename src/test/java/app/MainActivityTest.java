package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.media.MediaMetadata;
import android.os.Looper;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String playing() {
        shadowOf(Looper.getMainLooper()).idle();
        return PlaybackService.instance.metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
    }

    private static LibraryFragment songs(MainActivity activity) {
        activity.pager.setCurrentItem(1, false);
        LibraryFragment songs = (LibraryFragment) activity.pages.get(1);
        Library.await(() -> songs.sortModel != null);
        return songs;
    }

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
        assertEquals(Arrays.asList("Alpha", "Blue", "Cold", "Dawn", "Echo"), Library.titles(songs.sortModel.items));
        RecyclerView grid = activity.findViewById(R.id.library_grid);
        Library.await(() -> grid.getChildCount() == 3);
    }

    @Test
    public void songsSortByEachOrderAndChangeColumnsFromTheSheetAndOnRotation() throws Exception {
        ActivityController<MainActivity> controller = Library.start();
        MainActivity activity = controller.get();
        LibraryFragment songs = songs(activity);
        String[] firsts = {"Alpha", "Echo", "Dawn", "Cold", "Blue", "Echo", "Echo", "Blue"};
        for (int choice = 7; choice >= 0; choice--) {
            Library.pickOption(activity, 0, choice);
            String first = firsts[choice];
            Library.await(() -> songs.sortModel.items.get(0).title.equals(first));
            assertEquals(3000 + choice, AppUtils.getSortOrder(activity, "LibrarySortOrder"));
        }

        Library.pickOption(activity, 1, 2);
        assertEquals(3, songs.layoutManager.getSpanCount());
        assertEquals(3, AppUtils.getInt(activity, "ColumnCountLibraryPortrait", 1));

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(2, songs.layoutManager.getSpanCount());
        Library.pickOption(activity, 1, 3);
        assertEquals(4, AppUtils.getInt(activity, "ColumnCountLibraryLandscape", 2));
        assertEquals(3, AppUtils.getInt(activity, "ColumnCountLibraryPortrait", 1));
    }

    @Test
    public void aTapPlaysFromThatSongAndALongPressPlaysItAlone() throws Exception {
        MainActivity activity = Library.start().get();
        songs(activity);
        RecyclerView grid = activity.findViewById(R.id.library_grid);
        Library.click(grid, 2, false);
        assertEquals("Cold", playing());
        assertEquals(5, QueueManager.instance.tracks.size());
        assertEquals(2, QueueManager.instance.position);
        Library.await(() -> ((android.widget.TextView) activity.findViewById(R.id.now_playing_bar)).getText().toString().equals("Cold - Ben"));

        Library.click(grid, 4, true);
        assertEquals("Echo", playing());
        assertEquals(1, QueueManager.instance.tracks.size());

        // the next start restores the saved queue, ready to play
        QueueManager.instance.tracks = new java.util.ArrayList<>();
        MainActivity again = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        Library.await(() -> !again.pages.isEmpty());
        assertEquals("Echo", again.nowPlayingBar.getText().toString());
        assertEquals("Echo", QueueManager.instance.current().title);
    }

    @Test
    public void albumsListAndPlayAnAlbum() throws Exception {
        MainActivity activity = Library.start().get();
        activity.pager.setCurrentItem(2, false);
        assertEquals(Arrays.asList("Hills", "Road", "Sea", "Sky"), cards(activity, 2));
        Library.pickOption(activity, 0, 1);
        Library.await(() -> cards(activity, 2).get(0).equals("Sky"));

        Library.click(((AlbumsFragment) activity.pages.get(2)).grid, 1, false);
        Library.await(() -> QueueManager.instance.tracks.size() == 2);
        assertEquals("Blue", playing());
        assertEquals(Arrays.asList("Blue", "Alpha"), Library.titles(QueueManager.instance.tracks));
    }

    @Test
    public void artistsListAndOpenAnArtistsAlbums() throws Exception {
        MainActivity activity = Library.start().get();
        activity.pager.setCurrentItem(3, false);
        assertEquals(Arrays.asList("Anna", "Ben", "Cleo"), cards(activity, 3));

        Library.click(((AlbumsFragment) activity.pages.get(3)).grid, 1, false);
        Library.await(() -> activity.currentPage() instanceof AlbumsFragment
                && ((AlbumsFragment) activity.currentPage()).items.size() == 2);
        AlbumsFragment albums = (AlbumsFragment) activity.currentPage();
        assertEquals("Ben", albums.getTitle(activity));
        assertEquals(Arrays.asList("Hills", "Road"), Library.titles(albums.items));
        assertTrue(albums.grid.getLayoutManager() instanceof GridLayoutManager);
    }
}
