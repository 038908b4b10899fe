/*
 * Loads every artist row from MediaStore as an ArtistEntry, then keeps only artists whose id
 * appears as artistId on some track in LibraryCache.songs. The constructor maps the sort enum to
 * an SQL ORDER BY clause once. call() returns null when the query gives no rows or the song cache
 * is null or empty; otherwise it returns the filtered list, which may be empty.
 */
package app.music.query;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import app.model.ArtistEntry;
import app.model.Track;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class ArtistsQueryTask implements Callable<List<ArtistEntry>> {



    public final String sortOrder;


    public final ContentResolver resolver;

    public ArtistsQueryTask(ContentResolver resolver, SortOrder.ArtistSortOrder sortOrder) {

        this.resolver = resolver;

        // Stays null for a null sort order or an enum value with no case here, which leaves the
        // ordering to the provider.
        String sortClause = null;

        if (sortOrder != null) {

            switch (sortOrder) {

                case NAME_ASC:

                    // COLLATE NOCASE makes the name order ignore letter case, so abba and ABBA
                    // compare as equal.
                    sortClause = "artist COLLATE NOCASE ASC";
                    break;

                case NAME_DESC:

                    sortClause = "artist COLLATE NOCASE DESC";
                    break;

                case ALBUMS_ASC:

                    sortClause = "number_of_albums ASC";
                    break;

                case ALBUMS_DESC:

                    sortClause = "number_of_albums DESC";
                    break;
            }
        }

        this.sortOrder = sortClause;
    }



    @Override
    public List<ArtistEntry> call() {

        final String sortOrder = this.sortOrder;

        List<ArtistEntry> result = null;

        Cursor cursor = this.resolver.query(
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "artist", "number_of_albums", "number_of_tracks"},
                null, null,
                sortOrder);

        ArrayList<ArtistEntry> artistList = null;
        if (cursor != null && cursor.moveToFirst()) {

            artistList = new ArrayList<>();
            do {
                final long id = cursor.getLong(0);
                final String artistName = cursor.getString(1);

                final int numAlbums = cursor.getInt(2);
                final int numTracks = cursor.getInt(3);

                artistList.add(new ArtistEntry(id, artistName, numAlbums, numTracks));
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        List<Track> songs = LibraryCache.songs;
        // Filtering needs the song cache, so this task only gives a list once songs are loaded;
        // before that it returns null.
        if (artistList != null && songs != null && !songs.isEmpty()) {

            // compare id from songs list to list of artists
            result = new ArrayList<>();
            // A set makes each artist check a lookup instead of a scan over every song.
            final Set<Long> idSet = new HashSet<>();  // only keep ids
            for (Track song : songs) idSet.add(song.artistId);
            for (ArtistEntry item : artistList) {

                if (idSet.contains(item.artistId)) result.add(item);  // found artist
            }
        }

        return result;
    }
}
