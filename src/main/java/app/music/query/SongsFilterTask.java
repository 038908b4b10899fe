/*
 * Queries MediaStore for every audio track at least the minimum duration long and turns each row
 * into a Track, leaving out tracks in folders from the ignored-folders list. It runs two queries:
 * the main one for metadata, and a second that collects the ids of tracks matching any ignored
 * volume and relative path, which the main loop skips. The column layout depends on whether the
 * device is exactly Android 10, where disc and track share one column, or newer, where they have
 * separate columns. Returns null when the main query gives no rows.
 */
package app.music.query;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.util.AppUtils;
import app.model.Track;
import app.store.tasks.PlaylistRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class SongsFilterTask implements Callable<List<Track>> {


    public final String sortOrder;

    public final Context context;
    public final boolean isAndroid10;

    public SongsFilterTask(Context context, SortOrder sortOrder) {

        this.context = context;

        this.sortOrder = AppUtils.sortClause(sortOrder);
        // This is an exact match on Q, so newer versions take the projection with separate
        // disc_number and cd_track_number columns.
        this.isAndroid10 = Build.VERSION.SDK_INT == Build.VERSION_CODES.Q;
    }

    @Override
    public List<Track> call() {

        final Context context = this.context;
        final String sortOrder = this.sortOrder;
        final boolean isAndroid10 = this.isAndroid10;

        // ignore short audio
        final StringBuilder audioBuilder = new StringBuilder();

        audioBuilder.append(MediaStore.Audio.Media.DURATION);
        audioBuilder.append(" >= ?");

        final String audioSelection = audioBuilder.toString();
        // Scaled by 1000 to match the duration column, so 45 gives 45000.
        final String[] audioSelectionArgs = new String[]{String.valueOf(AppUtils.getMinDuration(context) * 1000)};

        // artist_id is the last entry of both arrays, which is why the Track constructor can read
        // it at projection.length - 1.
        final String[] projection = isAndroid10 ?
                new String[]{"_id", "title", "album", "album_id", "artist", "track", "date_added", "date_modified", "duration", "artist_id"} :
                new String[]{"_id", "title", "album", "album_id", "artist", "disc_number", "cd_track_number", "date_added", "date_modified", "duration", "artist_id"};

        List<Track> result = null;

        // get songs
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                audioSelection,
                audioSelectionArgs,
                sortOrder);

        if (cursor != null && cursor.moveToFirst()) {

            // filter by paths
            final List<String> paths = PlaylistRepository.getIgnoredListStore().readLines();
            // A null list counts as zero paths.
            final int numParams = paths == null ? 0 : paths.size();

            // select songs in the excluded folders
            final StringBuilder fileBuilder = new StringBuilder();

            // One bracketed volume-and-path pair is written first, and the loop adds numParams - 1
            // more joined by OR. Two paths give ((volume_name LIKE ? AND relative_path LIKE ?) OR
            // (volume_name LIKE ? AND relative_path LIKE ?)).
            fileBuilder.append("((");
            fileBuilder.append(MediaStore.Audio.Media.VOLUME_NAME);
            fileBuilder.append(" LIKE ?");
            fileBuilder.append(" AND ");
            fileBuilder.append(MediaStore.Audio.Media.RELATIVE_PATH);
            fileBuilder.append(" LIKE ?");
            fileBuilder.append(")");
            for (int i = 0; i < numParams - 1; ++i) {

                fileBuilder.append(" OR ");
                fileBuilder.append("(");
                fileBuilder.append(MediaStore.Audio.Media.VOLUME_NAME);
                fileBuilder.append(" LIKE ?");
                fileBuilder.append(" AND ");
                fileBuilder.append(MediaStore.Audio.Media.RELATIVE_PATH);
                fileBuilder.append(" LIKE ?");
                fileBuilder.append(")");
            }
            fileBuilder.append(")");

            final String fileSelection = fileBuilder.toString();

            // selection args
            String[] fileSelectionArgs = null;

            if (paths != null && numParams > 0) {

                // Two arguments per path, in the same order as the placeholders: the volume first,
                // then the relative path.
                fileSelectionArgs = new String[paths.size() * 2];
                int index = 0;
                for (int idx = 0; idx < paths.size(); ++idx) {

                    // split into volume and relative path
                    String[] pathItems = paths.get(idx).split(":");

                    // An entry vol:Music/Old gives vol for the volume and %Music/Old% for the
                    // path. The volume must match as a whole, while any relative path containing
                    // that text matches.
                    fileSelectionArgs[index++] = pathItems[0];
                    fileSelectionArgs[index++] = "%".concat(pathItems[1]).concat("%");
                }
            }

            // get file to filter
            Cursor filterCursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID},
                    fileSelection, fileSelectionArgs, null);

            Set<Integer> idSet = null;
            // A null set means nothing to exclude. Ids are read as int to match the int ids read
            // in the main loop.
            if (filterCursor != null && filterCursor.moveToFirst()) {

                idSet = new HashSet<>();
                do { idSet.add(filterCursor.getInt(0)); } while (filterCursor.moveToNext());
            }
            if (filterCursor != null) filterCursor.close();

            // Created only once the main query has rows, so an empty library yields null rather
            // than an empty list.
            result = new ArrayList<>();

            final Uri artUri = Uri.parse("content://media/external/audio/albumart");

            do {
                // skip if in id set
                final int id = cursor.getInt(0);
                // A continue inside a do-while still evaluates the moveToNext condition, so a
                // skipped row does not end the loop.
                if (idSet != null && idSet.contains(id)) continue;

                // get the metadata
                String albumName, artistName;
                int discNumber, trackNumber;
                String title;
                long dateAdded, dateModified;
                long albumId;
                int duration;

                // depending on os
                if (isAndroid10) {

                    title = cursor.getString(1);
                    albumName = cursor.getString(2);
                    albumId = cursor.getLong(3);
                    artistName = cursor.getString(4);

                    final int trackCount = cursor.getInt(5);

                    // The track column packs both values as disc * 1000 + track: 2005 gives disc 2
                    // and track 5, while a plain 7 gives disc 0 and track 7.
                    discNumber = trackCount / 1000;
                    trackNumber = trackCount % 1000;

                    dateAdded = cursor.getLong(6);
                    dateModified = cursor.getLong(7);

                    duration = cursor.getInt(8);
                } else {

                    title = cursor.getString(1);
                    albumName = cursor.getString(2);
                    albumId = cursor.getLong(3);
                    artistName = cursor.getString(4);

                    discNumber = cursor.getInt(5);
                    trackNumber = cursor.getInt(6);

                    dateAdded = cursor.getLong(7);
                    dateModified = cursor.getLong(8);

                    duration = cursor.getInt(9);
                }

                // check if any null values
                if (albumName == null) albumName = "";
                if (artistName == null) artistName = "";

                final String fileUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString();

                // Art is keyed by album id, so every track of an album shares one image URI.
                final String imageUri = ContentUris.withAppendedId(artUri, albumId).toString();

                result.add(new Track(
                        id,
                        title, albumName, albumId, artistName,
                        fileUri, imageUri,
                        dateAdded, dateModified,
                        discNumber, trackNumber,
                        duration, cursor.getLong(projection.length - 1)));

            } while (cursor.moveToNext());
        }
        // Closed on every path, including when there were no rows.
        if (cursor != null) cursor.close();

        return result;
    }
}
