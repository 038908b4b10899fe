/*
 * Lists the albums of one artist from the MediaStore artist-albums table as AlbumEntry objects. An
 * artistId of -1 marks the id as unknown; call() then looks it up by exact artist name through
 * getArtistId and writes the result back to the field, so later calls skip the lookup. If no id is
 * found, or the album query gives no rows, call() returns null.
 */
package app.music.query;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.util.AppUtils;
import app.model.AlbumEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ArtistAlbumsTask implements Callable<List<AlbumEntry>> {

    public final String sortOrder;


    public final ContentResolver resolver;

    /**
     * Not final because call() writes the looked-up id back here; -1 means not known yet.
     */
    public long artistId;

    public final String artistName;

    public ArtistAlbumsTask(ContentResolver resolver, long currArtistId, String currArtistName, SortOrder.AlbumSortOrder sortOrder) {

        this.resolver = resolver;
        artistId = currArtistId;
        artistName = currArtistName;
        this.sortOrder = AppUtils.albumSortClause(sortOrder);
    }

    @Override
    public List<AlbumEntry> call() {

        final ContentResolver resolver = this.resolver;
        final String sortOrder = this.sortOrder;
        long artistId = this.artistId;

        // check if known artist id
        if (artistId == -1) {

            // A failed lookup stores -1 again, so a later call retries the name search.
            artistId = getArtistId(resolver);
            this.artistId = artistId;
        }

        List<AlbumEntry> result = null;

        if (artistId != -1) {

            // the album id column is only named "album_id" after Android 9
            final String[] projection = new String[]{Build.VERSION.SDK_INT > 28 ? "album_id" : "_id", "album", "artist", "numsongs_by_artist", "minyear", "maxyear"};

            // The URI is scoped to this artist id, and numsongs_by_artist counts only this
            // artist's tracks on each album.
            Cursor cursor = resolver.query(
                    MediaStore.Audio.Artists.Albums.getContentUri("external", artistId),
                    projection,
                    null, null,
                    sortOrder);

            // Null when no rows.
            if (cursor != null && cursor.moveToFirst()) {
                final Uri artUri = Uri.parse("content://media/external/audio/albumart");

                result = new ArrayList<>();
                do {
                    // get album details
                    final long id = cursor.getLong(0);
                    final String albumName = cursor.getString(1);
                    final String artistName = cursor.getString(2);
                    final int numSongs = cursor.getInt(3);
                    final int minYear = cursor.getInt(4);
                    final int maxYear = cursor.getInt(5);

                    // Column 0 holds the album id under either projection name, so the art is
                    // keyed by album id.
                    final String imageUri = ContentUris.withAppendedId(artUri, id).toString();

                    result.add(new AlbumEntry(albumName, id, artistName, numSongs, minYear, maxYear, imageUri));
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
        }

        return result;
    }

    /**
     * Returns the _ID of the first artist row whose name equals artistName exactly, or -1 when
     * nothing matches or the query returns no cursor.
     */
    private long getArtistId(final ContentResolver resolver) {

        // search for name
        Cursor artistCursor = resolver.query(
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID},
                "artist=?",
                new String[]{this.artistName},
                null);

        // get id
        long artistId = -1;
        if (artistCursor != null && artistCursor.moveToFirst()) {

            artistId = artistCursor.getLong(artistCursor.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID));
        }
        // Closed whether or not a row was found.
        if (artistCursor != null) artistCursor.close();

        return artistId;
    }
}
