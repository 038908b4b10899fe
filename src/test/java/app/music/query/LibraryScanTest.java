/*
 * Checks the song scan against the installed test library. One load fills LibraryCache.songs in
 * title order, drops short and excluded songs, and deletes history files whose id matches no
 * loaded song. A query task run through a provider that records its cursors must leave both
 * cursors closed. A library with no songs reports FALSE, and absolute folder paths in the ignored
 * list filter a title-descending query.
 */
package app.music.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import app.Library;
import app.model.Track;
import app.store.tasks.PlaylistRepository;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediastore.MediaStoreProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryScanTest {

    @Test
    public void loadsSongsInTitleOrderWithoutShortOrExcludedOnesAndPrunesHistory() throws Exception {
        Library.install(Library.SONGS);
        String history = PlaylistRepository.getHistoryStore().path;
        // History files are named by song id under the history path and hold title, artist, album,
        // length and play count on separate lines, the layout HistoryTest reads back; id 1 is
        // Blue, and id 99 matches no loaded song.
        FileUtils.writeText(new File(history + "1"), "Blue\nAnna\nSea\n200000\n1", false);
        FileUtils.writeText(new File(history + "99"), "Gone\nX\nY\n200000\n1", false);

        assertEquals(Boolean.TRUE, Library.load(Library.SONGS));

        assertEquals(Arrays.asList("Alpha", "Blue", "Cold", "Dawn", "Echo"), Library.titles(LibraryCache.songs));
        // Index 2 of the title-sorted list is Cold, the third of Alpha, Blue, Cold, Dawn, Echo.
        Track cold = LibraryCache.songs.get(2);
        assertEquals("Ben", cold.artist);
        assertEquals("Hills", cold.album);
        assertEquals(240000, cold.duration);
        assertEquals(2, cold.artistId);
        assertEquals("content://media/external/audio/media/3", cold.uri);
        assertTrue(new File(history + "1").exists());
        assertFalse(new File(history + "99").exists());
    }

    /** The stand-in, keeping each cursor that it hands out. */
    public static class KeepingProvider extends MediaStoreProvider {
        /**
         * Static because Robolectric creates the provider instance itself, leaving the class as
         * the test's only handle on the cursors.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Delegates to the parent provider and records the cursor before returning it, so
            // closing is judged on the very objects the caller received.
            Cursor cursor = super.query(uri, projection, selection, args, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void aLoadWithNothingInExcludedFoldersClosesItsCursors() throws Exception {
        // Drops every SONGS line mentioning Ringtones, so no song sits in an excluded folder and
        // all five survive the filter task.
        Library.install(Arrays.stream(Library.SONGS).filter(line -> !line.contains("Ringtones")).toArray(String[]::new));
        Robolectric.setupContentProvider(KeepingProvider.class, "media");

        assertEquals(5, new SongsFilterTask(Library.app(), SortOrder.TITLE_ASC).call().size());
        // The task is expected to open exactly two cursors and to have closed each of them once
        // call() returns.
        assertEquals(2, KeepingProvider.cursors.size());
        for (Cursor cursor : KeepingProvider.cursors) assertTrue(cursor.isClosed());
    }

    @Test
    public void emptyLibraryReportsFalse() throws Exception {
        // A library holding only a comment line yields Boolean.FALSE and leaves the song cache
        // null rather than empty.
        assertEquals(Boolean.FALSE, Library.load("# no songs"));
        assertEquals(null, LibraryCache.songs);
    }

    @Test
    public void preQueryExcludesAbsoluteFolders() throws Exception {
        Library.install(Library.SONGS);
        // Absolute paths here, unlike the seeded volume-prefixed entries, must still exclude
        // Ringtones and the Music/Ben folder.
        FileUtils.writeText(new File(PlaylistRepository.getIgnoredListStore().path),
                "/storage/emulated/0/Ringtones\n/storage/emulated/0/Music/Ben\n", false);

        List<Track> songs = new SongsQueryTask(Library.app(), SortOrder.TITLE_DESC).call();

        // Descending titles with Cold (artist Ben) and Dawn removed leave Echo, Blue, Alpha.
        assertEquals(Arrays.asList("Echo", "Blue", "Alpha"), Library.titles(songs));
    }
}
