/*
 * Runs each favourites task in turn against the store: add, check, load, remove and clear. A
 * listener records which event fired and whether it ran on the main looper. The store file holds
 * ids in the order added, and the test awaits asynchronous answers before asserting.
 */
package app.store.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.Library;
import app.model.Track;
import app.music.query.LibraryCache;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void addRemoveCheckLoadAndClear() throws Exception {
        Library.load();
        FavoritesStore store = PlaylistRepository.getFavoritesStore();
        List<String> events = new ArrayList<>();
        // Replacing the list keeps listeners registered elsewhere out of the recorded events.
        store.listeners = new ArrayList<>();
        store.listeners.add(new FavoritesStore.Listener() {
            public void onTrackRemoved(Track track) { events.add("removed " + track.title + main()); }
            public void onCleared() { events.add("cleared" + main()); }
            public void onTrackAdded(Track track) { events.add("added " + track.title + main()); }
        });
        Track alpha = LibraryCache.songs.get(0);
        Track echo = LibraryCache.songs.get(4);

        new AddFavoriteTask(store, echo).run();
        new AddFavoriteTask(store, alpha).run();
        // Adding Echo again changes nothing: the file stays 5, 2 and no third added event is
        // recorded.
        new AddFavoriteTask(store, echo).run();
        assertEquals(Arrays.asList(5, 2), FileUtils.readIds(new File(store.path)));

        Object[] answer = new Object[2];
        new FavoriteCheckTask(store, alpha, value -> answer[0] = value).run();
        // Loaded favourites come back in file order, Echo then Alpha.
        new LoadFavoritesTask(store, value -> answer[1] = value).run();
        Library.await(() -> answer[1] != null);
        assertEquals(Boolean.TRUE, answer[0]);
        assertEquals(Arrays.asList("Echo", "Alpha"), Library.titles((List<?>) answer[1]));

        new RemoveFavoriteTask(store, echo).run();
        new FavoriteCheckTask(store, echo, value -> answer[0] = value).run();
        Library.await(() -> answer[0] == Boolean.FALSE);
        assertEquals(Arrays.asList(2), FileUtils.readIds(new File(store.path)));

        new ClearFavoritesTask(store).run();
        // Four events in all, each delivered on the main looper; clearing deletes the file
        // outright.
        Library.await(() -> events.size() == 4);
        assertTrue(!new File(store.path).exists());
        assertEquals(Arrays.asList("added Echo on main", "added Alpha on main", "removed Echo on main",
                "cleared on main"), events);
    }

    private static String main() {
        // Tags each event with where it arrived by comparing the current looper with the main one.
        return Looper.myLooper() == Looper.getMainLooper() ? " on main" : " elsewhere";
    }
}
