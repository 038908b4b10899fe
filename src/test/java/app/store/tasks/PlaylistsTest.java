/*
 * Checks the playlist store tasks end to end against the loaded song library: deleting, writing,
 * appending, reading, deduplicating and listing named playlists, then writing and clearing the
 * previous-playlist file. Callback tasks report through a shared holder, and file contents are
 * checked once they settle.
 */
package app.store.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.Library;
import app.TaskExecutor;
import app.model.Track;
import app.music.query.LibraryCache;
import app.util.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    @Test
    public void createWriteAppendReadDeduplicateAndList() throws Exception {
        Library.load();
        PlaylistStore store = PlaylistRepository.getPlaylistStore();
        List<Track> songs = LibraryCache.songs;

        // The listing asserted below still holds Old after this runs; dating its file to 1000 ms
        // after the epoch makes it older than anything written during the test.
        new DeletePlaylistTask(store, "Old").run();
        new File(store.path + "Old").setLastModified(1000);
        new DeletePlaylistTask(store, "a/b").run();
        assertFalse(new File(store.path + "a").exists());
        // By the later assertions, songs 0, 1, 2 and 4 are Alpha (id 2), Blue (id 1), Cold (id 3)
        // and Echo (id 5). False writes Cold, Alpha; true appends Cold, Echo, giving Cold, Alpha,
        // Cold, Echo.
        new WritePlaylistTask(store, Arrays.asList(songs.get(2), songs.get(0)), "Mix", false).run();
        new WritePlaylistTask(store, Arrays.asList(songs.get(2), songs.get(4)), "Mix", true).run();

        // Lambdas capture only effectively final locals, so the callbacks fill this array's slots.
        Object[] result = new Object[2];
        new ReadPlaylistTask(store, "Mix", value ->
                new DeduplicatePlaylistTask(store, (List) value, "Mix", unique -> result[0] = unique).run()).run();
        new ListFilesTask(store, value -> result[1] = value).run();
        Library.await(() -> result[0] != null && result[1] != null);
        assertEquals(Arrays.asList("Cold", "Alpha", "Echo"), Library.titles((List<?>) result[0]));
        assertEquals(Arrays.asList("Mix", "Old"), result[1]);
        // Dedup keeps first occurrences, giving ids 3, 2, 5; the file is awaited because it may be
        // rewritten after the callback has fired.
        Library.await(() -> FileUtils.readIds(new File(store.path + "Mix")).size() == 3);
        assertEquals(Arrays.asList(3, 2, 5), FileUtils.readIds(new File(store.path + "Mix")));
    }

    @Test
    public void previousPlaylistWrittenAndCleared() throws Exception {
        Library.load();
        PreviousPlaylistStore store = PlaylistRepository.getPreviousPlaylistStore();
        new WriteIdsTask(store, LibraryCache.songs.subList(1, 3)).run();
        assertEquals(Arrays.asList(1, 3), FileUtils.readIds(new File(store.path)));
        new ClearPreviousPlaylistTask(store).run();
        assertTrue(!new File(store.path).exists());
    }
}
