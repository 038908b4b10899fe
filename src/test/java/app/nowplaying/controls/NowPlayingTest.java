/*
 * Drives the now-playing screens through the running activity. Each test starts playback from Blue
 * in the library grid, then opens the screen style stored under the NowPlayingStyle preference by
 * clicking the now-playing bar. The tests check which fragment class each style produces, the
 * titles and times shown, the landscape swap on rotation, the transport buttons, seek bar, repeat,
 * favourites and options menu. Playback runs on the shadowed main looper, so elapsed time is
 * simulated with idle() and state changes are awaited rather than assumed.
 */
package app.nowplaying.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.Library;
import app.MainActivity;
import app.media.player.ui.nowplaying.common.BaseNowPlayingFragment;
import app.music.player.QueueManager;
import app.playback.PlaybackService;
import app.store.tasks.DeletePlaylistTask;
import app.store.tasks.PlaylistRepository;
import app.ui.home.AlbumsFragment;
import app.util.AppUtils;
import app.util.FileUtils;

import com.dailgon.miplayer.R;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    /**
     * Kept so rotation can push a configuration change through the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Starts the app and plays the songs from Blue (Alpha, Blue, Cold, Dawn, Echo).
     */
    @Before
    public void startPlaying() throws Exception {
        controller = Library.start();
        activity = controller.get();
        // The grid is looked for only after switching to page 1; the false argument turns off
        // smooth scrolling so the switch happens at once.
        activity.pager.setCurrentItem(1, false);
        Library.await(() -> activity.findViewById(R.id.library_grid) != null);
        // Item 1 of the grid starts the queue at Blue, the second of the five songs.
        Library.click(activity.findViewById(R.id.library_grid), 1, false);
        Library.await(() -> PlaybackService.instance.metadata != null);
    }

    private Fragment screen() {
        // The now-playing screens, and later the albums list, are shown in the overlay container,
        // so a null result means the screen has closed.
        return activity.getSupportFragmentManager().findFragmentById(R.id.overlay);
    }

    private BaseNowPlayingFragment open(int style) {
        // The style must be stored before the click, since the bar opens whichever screen the
        // preference names.
        AppUtils.putInt(activity, "NowPlayingStyle", style);
        activity.findViewById(R.id.now_playing_bar).performClick();
        // Waits for the view as well as the fragment, so callers can look up its widgets
        // immediately.
        Library.await(() -> screen() instanceof BaseNowPlayingFragment && screen().getView() != null);
        return (BaseNowPlayingFragment) screen();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs everything due by then; 0 just drains
        // posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void eachScreenOpensShowsThePlayingSongAndCloses() {
        assertTrue(open(BaseNowPlayingFragment.STYLE_EDGE) instanceof EdgeNowPlayingFragment);
        assertEquals("Blue", text(R.id.edge_nps_title));
        assertEquals("Sea · Anna", text(R.id.edge_nps_sub_title));
        // Blue lasts 200000 ms, which is 3 min 20 s, shown as 03:20.
        assertEquals("03:20", text(R.id.edge_nps_end_time));
        activity.findViewById(R.id.edge_nps_close_btn).performClick();
        Library.await(() -> screen() == null);

        assertTrue(open(BaseNowPlayingFragment.STYLE_MODERN) instanceof ModernNowPlayingFragment);
        assertEquals("Blue", text(R.id.modern_nps_title));
        activity.onBackPressed();
        Library.await(() -> screen() == null);

        assertTrue(open(BaseNowPlayingFragment.STYLE_STYLISH) instanceof StylishNowPlayingFragment);
        assertEquals("Blue", text(R.id.stylish_nps_title));
        // Up next is Cold, the song after Blue in the queue.
        assertEquals("Cold", text(R.id.stylish_nps_up_next));
    }

    @Test
    public void rotatingShowsLand() {
        open(BaseNowPlayingFragment.STYLE_MODERN);
        // Adding the land qualifier and then pushing a configuration change makes the activity
        // rebuild the overlay in its landscape form.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        Library.await(() -> screen() instanceof LandNowPlayingFragment && screen().getView() != null);
        assertEquals("Blue", text(R.id.fragment_nps_land_title));
        // The seek bar runs in seconds: 3 × 60 + 20 = 200 for Blue.
        assertEquals(3f * 60 + 20, ((LandNowPlayingFragment) screen()).seekBar.getValueTo(), 0.1f);
    }

    @Test
    public void playPauseProgressSeekPreviousNextRepeatAndPager() {
        EdgeNowPlayingFragment edge = (EdgeNowPlayingFragment) open(BaseNowPlayingFragment.STYLE_EDGE);
        // 3600 ms of play shows as 00:03, whole seconds only.
        idle(3600);
        assertEquals("00:03", text(R.id.edge_nps_start_time));
        edge.playPauseButton.performClick();
        idle(0);
        assertEquals(PlaybackState.STATE_PAUSED, edge.playbackState.getState());
        assertEquals("Play", edge.playPauseButton.getContentDescription());
        edge.playPauseButton.performClick();
        idle(0);
        assertEquals("Pause", edge.playPauseButton.getContentDescription());

        edge.seekBar.setProgress(100);
        // The listener is called directly because setting progress from code fires no touch event;
        // 100 on the bar means 100 s, which is checked as position / 1000.
        new app.media.player.ui.nowplaying.common.ProgressSeekListener(edge).onStopTrackingTouch(edge.seekBar);
        idle(0);
        assertEquals(100, PlaybackService.instance.getPosition() / 1000);

        edge.nextButton.performClick();
        Library.await(() -> text(R.id.edge_nps_title).equals("Cold"));
        edge.previousButton.performClick();
        Library.await(() -> text(R.id.edge_nps_title).equals("Blue"));
        // Alpha is first in the queue, so a further previous leaves playback playing rather than
        // stopping it.
        edge.previousButton.performClick();
        Library.await(() -> text(R.id.edge_nps_title).equals("Alpha"));
        edge.previousButton.performClick();
        idle(0);
        assertEquals(PlaybackState.STATE_PLAYING, edge.playbackState.getState());
        // By now the played queue has been written to the previous-playlist file.
        assertTrue(new File(PlaylistRepository.getPreviousPlaylistStore().path).exists());

        // Paging the album art to item 4 jumps playback to Echo, the last song, so nothing is up
        // next until repeat wraps to Alpha.
        edge.albumArtPager.setCurrentItem(4, false);
        Library.await(() -> text(R.id.edge_nps_title).equals("Echo"));
        assertEquals("", text(R.id.edge_nps_up_next));
        assertFalse(QueueManager.instance.repeatEnabled);
        edge.repeatButton.performClick();
        assertTrue(QueueManager.instance.repeatEnabled);
        assertEquals("Alpha", text(R.id.edge_nps_up_next));
        edge.repeatButton.performClick();
        assertEquals("", text(R.id.edge_nps_up_next));
    }

    @Test
    public void favouriteAndOptions() throws Exception {
        ModernNowPlayingFragment modern = (ModernNowPlayingFragment) open(BaseNowPlayingFragment.STYLE_MODERN);
        File favourites = new File(PlaylistRepository.getFavoritesStore().path);
        modern.favouriteButton.performClick();
        Library.await(() -> modern.favourite);
        // Favouriting Blue writes its id, 1, to the favourites file; toggling again leaves the
        // file empty.
        assertEquals(Arrays.asList(1), FileUtils.readIds(favourites));
        modern.favouriteButton.performClick();
        Library.await(() -> !modern.favourite);
        assertEquals(Arrays.asList(), FileUtils.readIds(favourites));

        // Deleting Mix first ensures the playlist holds only what this test adds.
        new DeletePlaylistTask(PlaylistRepository.getPlaylistStore(), "Mix").run();
        activity.findViewById(R.id.modern_nps_options_btn).performClick();
        Library.pickOptionShown(activity, 0, -1);
        Library.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        File mix = new File(PlaylistRepository.getPlaylistStore().path + "Mix");
        Library.await(() -> Arrays.asList(1).equals(FileUtils.readIds(mix)));

        // With repeat on, reaching the end of the queue wraps instead of stopping, so the pause
        // checked below comes from the timer.
        QueueManager.instance.repeatEnabled = true;
        activity.findViewById(R.id.modern_nps_options_btn).performClick();
        Library.pickOptionShown(activity, 2, 1);
        // The chosen entry sets a 30-minute timer, 30 × 60000 = 1800000 ms, and idling that long
        // pauses playback.
        assertEquals(30 * 60000, PlaybackService.instance.sleepTimerDuration);
        idle(30 * 60000);
        assertEquals(PlaybackState.STATE_PAUSED, PlaybackService.instance.playbackState.getState());

        activity.findViewById(R.id.modern_nps_options_btn).performClick();
        // Switching style from the menu both replaces the overlay with the stylish screen and
        // stores the new style.
        Library.pickOptionShown(activity, 4, 2);
        Library.await(() -> screen() instanceof StylishNowPlayingFragment);
        assertEquals(BaseNowPlayingFragment.STYLE_STYLISH, AppUtils.getInt(activity, "NowPlayingStyle", 0));

        activity.findViewById(R.id.stylish_nps_options_btn).performClick();
        Library.pickOptionShown(activity, 1, -1);
        Library.await(() -> screen() instanceof AlbumsFragment && ((AlbumsFragment) screen()).items.size() == 2);
        // The albums list opened from the options shows two albums, Sea and Short.
        assertEquals(Arrays.asList("Sea", "Short"), Library.titles(((AlbumsFragment) screen()).items));
    }
}
