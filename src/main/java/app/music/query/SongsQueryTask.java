/*
 * Queries MediaStore for audio tracks that are at least the minimum duration long and whose file
 * path contains none of the ignored folders, and builds a Track for each row. The constructor
 * reads the ignored-folders list and builds the selection and its arguments once, so folders added
 * later are not seen by an existing task. call() runs the query with those fixed strings and
 * returns null when it gives no rows.
 */
package app.music.query;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.util.AppUtils;
import app.model.Track;
import app.store.tasks.PlaylistRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SongsQueryTask implements Callable<List<Track>> {



    public final String sortOrder;


    public String selection;
    public String[] selectionArgs;
    public final ContentResolver resolver;

    public SongsQueryTask(Context context, SortOrder sortOrder) {
        this.resolver = context.getContentResolver();

        // build sort order
        this.sortOrder = AppUtils.sortClause(sortOrder);

        StringBuilder bodyBuilder = new StringBuilder();

        // selection - ignore short audio
        bodyBuilder.append(MediaStore.Audio.Media.DURATION);
        bodyBuilder.append(" >= ?");

        // selection args
        String[] argsArray = null;

        // filter by paths
        int numParams = 0;
        final List<String> folderPaths = PlaylistRepository.getIgnoredListStore().readLines();
        // A null list is treated as no paths to exclude.
        if (folderPaths != null) numParams = folderPaths.size();
        if (numParams > 0) {

            // update selection
            StringBuilder pathSelection = new StringBuilder();
            // One NOT LIKE clause is added per folder, all joined with AND, so a track is dropped
            // if its path matches any folder. Two folders give duration >= ? AND _data NOT LIKE ?
            // AND _data NOT LIKE ?.
            for (int index = 0; index < numParams; ++index) {

                pathSelection.append(" AND ");
                pathSelection.append(MediaStore.Audio.Media.DATA);
                pathSelection.append(" NOT LIKE ?");
            }

            bodyBuilder.append(pathSelection.toString());
        }

        // update selection args
        argsArray = new String[1 + numParams];

        // ignore short of a certain duration
        // Minimum duration is scaled by 1000 to match the duration column, e.g. 30 becomes
        // "30000".
        argsArray[0] = String.valueOf(AppUtils.getMinDuration(context) * 1000);

        // filter by path
        if (folderPaths != null) {

            int length = numParams;
            if (length > 0) {

                String[] args = new String[length];
                for (int idx = 0; idx < length; ++idx) {

                    // Each folder is wrapped as %folder%, so any path containing the folder text
                    // is excluded, e.g. /music/old matches /sdcard/music/old/a.mp3.
                    args[idx] = "%".concat(folderPaths.get(idx)).concat("%");
                }
                // Copied in from slot 1 so the argument order matches the placeholder order:
                // duration first, then one argument per folder.
                System.arraycopy(args, 0, argsArray, 1, length);
            }
        }



        // update
        this.selection = bodyBuilder.toString();
        this.selectionArgs = argsArray;
    }

    @SuppressLint("InlinedApi")
    @Override
    public List<Track> call() {

        final ContentResolver resolver = this.resolver;
        final String selection = this.selection;
        final String[] selectionArgs = this.selectionArgs;
        final String sortOrder = this.sortOrder;

        List<Track> result = null;

        // Unlike SongsFilterTask, this projection is fixed, with artist_id as column 9.
        Cursor cursor = resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "title", "album", "album_id", "artist", "track", "date_added", "date_modified", "duration", "artist_id"},
                selection,
                selectionArgs,
                sortOrder);

        if (cursor != null && cursor.moveToFirst()) {

            result = new ArrayList<>();

            final Uri artUri = Uri.parse("content://media/external/audio/albumart");

            do {
                // get the metadata
                final int id = cursor.getInt(0);
                final String title = cursor.getString(1);
                String albumName = cursor.getString(2);
                final long albumId = cursor.getLong(3);
                String artistName = cursor.getString(4);

                // The track column holds disc * 1000 + track, so 1012 gives disc 1 and track 12.
                final int trackCount = cursor.getInt(5);
                final int discNumber = trackCount / 1000;
                final int trackNumber = trackCount % 1000;

                final long dateAdded = cursor.getLong(6);
                final long dateModified = cursor.getLong(7);
                final int duration = cursor.getInt(8);

                // check if any null values
                if (albumName == null) albumName = "";
                if (artistName == null) artistName = "";

                final String fileUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString();

                final String imageUri = ContentUris.withAppendedId(artUri, albumId).toString();

                result.add(new Track(
                        id,
                        title, albumName, albumId, artistName,
                        fileUri, imageUri,
                        dateAdded, dateModified,
                        discNumber, trackNumber,
                        duration, cursor.getLong(9)));

            } while (cursor.moveToNext());
        }
        // Closed whether or not any rows were read.
        if (cursor != null) cursor.close();

        return result;
    }
}
