/*
 * Drives the home page of the started app: its new-in-library and rediscover lists, and four
 * options picked through Library.pickOption (play favourites, clear favourites, clear history,
 * ignore a folder). Setup seeds play history and reloads the activity. Each check waits for its
 * asynchronous result, and the playing title is read only after the main looper has been idled.
 */
package app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadata;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.Library;
import app.MainActivity;
import app.model.Track;
import app.music.player.QueueManager;
import app.music.query.LibraryCache;
import app.playback.PlaybackService;
import app.store.tasks.AddFavoriteTask;
import app.store.tasks.AddHistoryTask;
import app.store.tasks.HistoryStore;
import app.store.tasks.PlaylistRepository;

import com.dailgon.miplayer.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity activity;
    private View home;

    /**
     * Starts the app with Cold played twice and Alpha once, and waits for both sections.
     */
    @Before
    public void startWithHistory() throws Exception {
        activity = Library.start().get();
        HistoryStore history = PlaylistRepository.getHistoryStore();
        List<Track> songs = LibraryCache.songs;
        // Plays Cold, Alpha, Cold (indices 2, 0, 2) into history after the app has started, so the
        // activity is reloaded before the page's lists are checked.
        for (Track track : Arrays.asList(songs.get(2), songs.get(0), songs.get(2))) new AddHistoryTask(history, track).run();
        activity.reload();
        // Waits until page 0 has a view that holds the rediscover list.
        Library.await(() -> activity.pages.get(0).getView() != null
                && activity.pages.get(0).getView().findViewById(R.id.rediscover_list) != null);
        home = activity.pages.get(0).getView();
    }

    /**
     * Idles the main looper so posted playback work runs before the title is read from the
     * service's metadata.
     */
    private static String playing() {
        shadowOf(Looper.getMainLooper()).idle();
        return PlaybackService.instance.metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
    }

    @Test
    public void bothSectionsShowAndEachTapPlaysWhatItNames() {
        View newInLibrary = home.findViewById(R.id.new_in_store_list);
        View rediscover = home.findViewById(R.id.rediscover_list);
        // Tapping the first new-in-library item queues Blue then Alpha and starts Blue.
        Library.click(newInLibrary, 0, false);
        Library.await(() -> QueueManager.instance.tracks.size() == 2);
        assertEquals(Arrays.asList("Blue", "Alpha"), Library.titles(QueueManager.instance.tracks));
        assertEquals("Blue", playing());

        // Rediscover shows Cold, then Alpha. Tapping index 0 leaves a one-song queue, and tapping
        // index 1 a two-song queue at position 1.
        Library.click(rediscover, 0, false);
        Library.await(() -> QueueManager.instance.tracks.size() == 1);
        assertEquals("Cold", playing());
        Library.click(rediscover, 1, false);
        Library.await(() -> QueueManager.instance.tracks.size() == 2);
        assertEquals(1, QueueManager.instance.position);
        assertEquals("Alpha", playing());
    }

    @Test
    public void eachActionDoesWhatItNames() {
        List<Track> songs = LibraryCache.songs;
        // Echo is favourited before Cold. Option 0 queues them in that order and plays Echo first.
        new AddFavoriteTask(PlaylistRepository.getFavoritesStore(), songs.get(4)).run();
        new AddFavoriteTask(PlaylistRepository.getFavoritesStore(), songs.get(2)).run();
        Library.pickOption(activity, 0, -1);
        Library.await(() -> QueueManager.instance.tracks.size() == 2);
        assertEquals(Arrays.asList("Echo", "Cold"), Library.titles(QueueManager.instance.tracks));
        assertEquals("Echo", playing());

        // Option 1 clears favourites by removing the store's file.
        Library.pickOption(activity, 1, -1);
        File favourites = new File(PlaylistRepository.getFavoritesStore().path);
        Library.await(() -> !favourites.exists());

        // Option 2 clears history: the rediscover list goes GONE and listTracks gives null.
        Library.pickOption(activity, 2, -1);
        Library.await(() -> home.findViewById(R.id.rediscover_list).getVisibility() == View.GONE);
        assertEquals(null, PlaylistRepository.getHistoryStore().listTracks());

        // Option 3 lists folders as volume-prefixed relative paths. Clicking Music/Ben/Hills/ at
        // index 3 removes Cold from the library, leaves four songs and stores the folder as the
        // ignored list's fourth line.
        Library.pickOption(activity, 3, -1);
        Library.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog folders = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("external_primary:Ringtones/", folders.getListView().getAdapter().getItem(0));
        assertEquals("external_primary:Music/Ben/Hills/", folders.getListView().getAdapter().getItem(3));
        folders.getListView().performItemClick(null, 3, 3);
        Library.await(() -> LibraryCache.songs != null && LibraryCache.songs.size() == 4);
        assertFalse(Library.titles(LibraryCache.songs).contains("Cold"));
        assertEquals("external_primary:Music/Ben/Hills/", PlaylistRepository.getIgnoredListStore().readLines().get(3));
    }
}
