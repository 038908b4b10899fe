/*
 * Queries the device's album table through a ContentResolver and turns each row into an
 * AlbumEntry, keeping only albums that at least one track in LibraryCache.songs points to. The
 * sort clause is fixed when the task is built. call() runs one query and returns null when there
 * is no cursor or the cursor has no rows.
 */
package app.music.query;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.util.AppUtils;
import app.model.AlbumEntry;
import app.model.Track;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class AlbumsQueryTask implements Callable<List<AlbumEntry>> {

    public final String sortOrder;


    public final ContentResolver resolver;

    public AlbumsQueryTask(ContentResolver resolver, SortOrder.AlbumSortOrder sortOrder) {

        this.resolver = resolver;
        // Converted once here, so every call() reuses the same ORDER BY text.
        this.sortOrder = AppUtils.albumSortClause(sortOrder);
    }



    @Override
    public List<AlbumEntry> call() {

        final String sortOrder = this.sortOrder;

        List<AlbumEntry> result = null;

        Cursor cursor = this.resolver.query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "album", "artist", "numsongs", "minyear", "maxyear"},
                null, null,
                sortOrder);

        if (cursor != null && cursor.moveToFirst()) {

            final Uri artUri = Uri.parse("content://media/external/audio/albumart");
            final Set<Long> idSet = new HashSet<>();

            // With a null or empty song cache the set stays empty, so every row is skipped and a
            // cursor with rows yields an empty list rather than null.
            List<Track> songs = LibraryCache.songs;
            if (songs != null && !songs.isEmpty()) {
                for (Track item : songs) idSet.add(item.albumId);
            }

            result = new ArrayList<>();
            do {
                // get metadata, filter album if not present
                final long id = cursor.getLong(0);
                final String albumName = cursor.getString(1);
                // Unnamed albums are dropped.
                if (albumName == null || !idSet.contains(id)) continue;
                String artistName = cursor.getString(2);
                final int numSongs = cursor.getInt(3);
                final int minYear = cursor.getInt(4);
                final int maxYear = cursor.getInt(5);

                if (artistName == null) artistName =  "";
                final String imageUri = ContentUris.withAppendedId(artUri, id).toString();

                result.add(new AlbumEntry(albumName, id, artistName, numSongs, minYear, maxYear, imageUri));
            } while (cursor.moveToNext());
        }
        // Closed on both paths, including when the cursor had no rows.
        if (cursor != null) cursor.close();

        return result;
    }
}
