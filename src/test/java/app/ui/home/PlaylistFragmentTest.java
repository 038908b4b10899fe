/*
 * Exercises the playlists page, pager index 4: listing its cards, creating a playlist through a
 * name dialog, deleting one by swipe with a confirm dialog, and tapping a card to play it. Setup
 * writes Old and Mix straight to the store. Helpers answer each dialog and wait for it to close,
 * so every step sees the previous one's effect. Play queue is always the first card and the
 * playlists follow newest first, as Road trip landing ahead of Mix shows.
 */
package app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaMetadata;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.Library;
import app.MainActivity;
import app.model.Track;
import app.music.player.QueueManager;
import app.music.query.LibraryCache;
import app.playback.PlaybackService;
import app.store.tasks.PlaylistRepository;
import app.store.tasks.PlaylistStore;
import app.store.tasks.WritePlaylistTask;

import com.dailgon.miplayer.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {

    private MainActivity activity;
    private PlaylistFragment page;
    private PlaylistStore store;

    /**
     * Starts the app with the playlists Old and, newer, Mix, and shows their page.
     */
    @Before
    public void startWithPlaylists() throws Exception {
        activity = Library.start().get();
        store = PlaylistRepository.getPlaylistStore();
        List<Track> songs = LibraryCache.songs;
        // Old holds Alpha and is dated 1000 ms after the epoch, so Mix, written next, is newer.
        // Mix holds Echo, Blue, Echo (ids 5, 1, 5) for the no-repeats check.
        new WritePlaylistTask(store, Arrays.asList(songs.get(0)), "Old", false).run();
        new File(store.path + "Old").setLastModified(1000);
        new WritePlaylistTask(store, Arrays.asList(songs.get(4), songs.get(1), songs.get(4)), "Mix", false).run();
        activity.pager.setCurrentItem(4, false);
        page = (PlaylistFragment) activity.pages.get(4);
        // Waits for the adapter, which the swipe helper and the card assertions read.
        Library.await(() -> page.playlistAdapter != null);
    }

    /**
     * Waits until the card at the given index is bound, then calls the adapter's swipe callback
     * with LEFT directly instead of performing a touch gesture.
     */
    private void swipe(int index) {
        RecyclerView cards = activity.findViewById(R.id.playlist_cards);
        Library.await(() -> cards.findViewHolderForAdapterPosition(index) != null);
        page.playlistAdapter.swipe.onSwiped(cards.findViewHolderForAdapterPosition(index), ItemTouchHelper.LEFT);
    }

    /**
     * Waits for the dialog to show, taps its button, and waits for it to close.
     */
    private static void answer(int button) {
        Library.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        Library.await(() -> !dialog.isShowing());
    }

    /**
     * Depth-first search of a view tree for its first EditText, giving null when there is none.
     * The loop condition rechecks ViewGroup, so a leaf view skips the loop.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Option 0 opens the name dialog. Its text field is found by searching the dialog window's
     * view tree.
     */
    private void create(String name) {
        Library.pickOption(activity, 0, -1);
        Library.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        field(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(name);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void cardsListAndCreateAddsOneUnlessTheNameHasASlash() {
        assertEquals(Arrays.asList("Play queue", "Mix", "Old"), page.queueTitles);

        // A name with a slash adds no card and no folder named a. Only Road trip raises the count
        // to four, and it lists right after Play queue as the newest.
        create("a/b");
        create("Road trip");
        Library.await(() -> page.queueTitles.size() == 4);
        assertEquals(Arrays.asList("Play queue", "Road trip", "Mix", "Old"), page.queueTitles);
        assertTrue(new File(store.path + "Road trip").exists());
        assertFalse(new File(store.path + "a").exists());
    }

    @Test
    public void deleteWithYesRemovesCardAndFileCancelKeepsBothQueueStays() {
        // Index 2 is Old. Cancel keeps its card and file, and yes removes both.
        swipe(2);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, page.playlistAdapter.getItemCount());
        assertTrue(new File(store.path + "Old").exists());

        swipe(2);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Play queue", "Mix"), page.queueTitles);
        assertFalse(new File(store.path + "Old").exists());

        // Index 0 is the play queue. Swiping it posts a toast to the main looper and leaves the
        // cards unchanged.
        swipe(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The play queue can't be deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Play queue", "Mix"), page.queueTitles);
    }

    @Test
    public void aTapPlaysThePlaylistWithoutRepeatsOrTheQueue() {
        RecyclerView cards = activity.findViewById(R.id.playlist_cards);
        // Tapping Mix queues Echo, Blue with the repeat dropped. The file is awaited until it
        // holds ids 5, 1.
        Library.click(cards, 1, false);
        Library.await(() -> QueueManager.instance.tracks.size() == 2);
        assertEquals(Arrays.asList("Echo", "Blue"), Library.titles(QueueManager.instance.tracks));
        Library.await(() -> Arrays.asList(5, 1).equals(app.util.FileUtils.readIds(new File(store.path + "Mix"))));

        // After the skip, tapping the Play queue card goes back to position 0, with Echo playing.
        PlaybackService.instance.skip((short) 1, false);
        Library.click(cards, 0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, QueueManager.instance.position);
        assertEquals("Echo", PlaybackService.instance.metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
    }
}
