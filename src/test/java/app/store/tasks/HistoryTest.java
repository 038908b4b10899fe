/*
 * Checks the play history store. Each play is a file named by song id, and its modification time
 * orders the list. A replay raises the play count, a clear with a number keeps that many newest
 * entries, and a clear with zero removes all entries, after which counting restarts.
 */
package app.store.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.Library;
import app.model.HistoryEntry;
import app.model.Track;
import app.music.query.LibraryCache;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void playsAreCountedListedNewestFirstTrimmedAndCleared() throws Exception {
        Library.load();
        HistoryStore store = PlaylistRepository.getHistoryStore();
        List<Track> songs = LibraryCache.songs;
        for (int i = 0; i < 4; i++) {
            new AddHistoryTask(store, songs.get(i)).run();
            // Times are set after each add so the order is fixed: Alpha 1000000, Blue 2000000,
            // Cold 3000000, Dawn 4000000.
            new File(store.path + songs.get(i).id).setLastModified(1000000L * (i + 1));
        }
        new AddHistoryTask(store, songs.get(0)).run();
        // Replaying Alpha makes its count 2 and its time 9000000, now the newest.
        new File(store.path + songs.get(0).id).setLastModified(9000000L);

        HistoryEntry alpha = store.readEntry(new File(store.path + songs.get(0).id));
        assertEquals("Alpha", alpha.title);
        assertEquals("Anna", alpha.artist);
        assertEquals("Sea", alpha.album);
        assertEquals(180000, alpha.length);
        assertEquals(2, alpha.playCount);

        Object[] loaded = new Object[1];
        new LoadHistoryTask(store, value -> loaded[0] = value).run();
        Library.await(() -> loaded[0] != null);
        // Newest first: Alpha at 9000000, then Dawn, Cold, Blue.
        assertEquals(Arrays.asList("Alpha", "Dawn", "Cold", "Blue"), Library.titles((List<?>) loaded[0]));

        Object[] done = new Object[1];
        // Keeping 2 leaves Alpha and Dawn, the two newest.
        new ClearHistoryTask(store, 2, value -> done[0] = value).run();
        Library.await(() -> done[0] == Boolean.TRUE);
        assertEquals(Arrays.asList("Alpha", "Dawn"), Library.titles(store.listTracks()));

        new ClearHistoryTask(store, 0, null).run();
        // With nothing left, the list is null rather than empty.
        assertNull(store.listTracks());
        new AddHistoryTask(store, songs.get(0)).run();
        assertEquals(1, store.readEntry(new File(store.path + songs.get(0).id)).playCount);
    }
}
