/*
 * Exercises the album, artist, artist-album, album-song and top-song query tasks against a library
 * loaded before each test. Each test checks that only albums and artists with loaded songs appear
 * and that the sort order asked for is honoured.
 */
package app.music.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.Library;
import app.model.AlbumEntry;
import app.model.ArtistEntry;
import app.model.Track;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueriesTest {

    @Before
    public void load() throws Exception {
        Library.load();
    }

    @Test
    public void albumsWithLoadedSongsInTheOrderAsked() {
        List<AlbumEntry> albums = new AlbumsQueryTask(Library.app().getContentResolver(),
                SortOrder.AlbumSortOrder.TITLE_DESC).call();
        // Tones (a ringtone) and Short (too short) have no loaded song
        assertEquals(Arrays.asList("Sky", "Sea", "Road", "Hills"), Library.titles(albums));
        // Index 1 in descending order is Sea, which holds Alpha and Blue by Anna.
        assertEquals(2, albums.get(1).numSongs);
        assertEquals("Anna", albums.get(1).artist);
    }

    @Test
    public void artistsWithLoadedSongsInTheOrderAsked() {
        List<ArtistEntry> artists = new ArtistsQueryTask(Library.app().getContentResolver(),
                SortOrder.ArtistSortOrder.ALBUMS_DESC).call();
        // Sorted by album count descending; Ben, second, has Hills and Road.
        assertEquals(Arrays.asList("Anna", "Ben", "Cleo"), Library.titles(artists));
        assertEquals(2, artists.get(1).numAlbums);
    }

    @Test
    public void artistAlbumsByIdAndByName() {
        ArtistAlbumsTask byId = new ArtistAlbumsTask(Library.app().getContentResolver(), 2, null,
                SortOrder.AlbumSortOrder.TITLE_ASC);
        assertEquals(Arrays.asList("Hills", "Road"), Library.titles(byId.call()));

        // An id of -1 makes the task look the artist up by name, and the resolved id 2 is stored
        // back into artistId.
        ArtistAlbumsTask byName = new ArtistAlbumsTask(Library.app().getContentResolver(), -1, "Ben",
                SortOrder.AlbumSortOrder.TITLE_DESC);
        assertEquals(Arrays.asList("Road", "Hills"), Library.titles(byName.call()));
        assertEquals(2, byName.artistId);

        // An unknown name gives null rather than an empty list.
        assertNull(new ArtistAlbumsTask(Library.app().getContentResolver(), -1, "Nobody",
                SortOrder.AlbumSortOrder.TITLE_ASC).call());
    }

    @Test
    public void albumSongsAndNewestFifth() {
        // Alpha, first by title, belongs to Sea, so this is Sea's album id.
        long sea = LibraryCache.songs.get(0).albumId;
        // With no sort order the songs come back as Blue, Alpha; TITLE_ASC reverses that.
        assertEquals(Arrays.asList("Blue", "Alpha"),
                Library.titles(new SongsByAlbumTask(sea, null).call()));
        assertEquals(Arrays.asList("Alpha", "Blue"),
                Library.titles(new SongsByAlbumTask(sea, SortOrder.TITLE_ASC).call()));

        // Of the five loaded songs, only Blue is returned.
        List<Track> top = new TopSongsTask().call();
        assertEquals(Arrays.asList("Blue"), Library.titles(top));
    }
}
