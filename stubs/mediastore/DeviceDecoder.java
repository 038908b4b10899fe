package mediastore;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the device's audio decoder: tells Robolectric's media player the length of each
 * song file of the music library, as the library records it.
 */
public final class DeviceDecoder {

    private DeviceDecoder() {}

    public static void tellLengths(Context context) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            Uri songs = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            try (Cursor cursor = context.getContentResolver().query(songs, new String[]{"_id", "duration"},
                    null, null, null)) {
                while (cursor.moveToNext()) {
                    Uri uri = ContentUris.withAppendedId(songs, cursor.getLong(0));
                    if (DataSource.toDataSource(context, uri).equals(source)) {
                        // The preparation delay is fixed at 0 here, whereas a real decoder takes
                        // time to prepare.
                        return new ShadowMediaPlayer.MediaInfo(cursor.getInt(1), 0);
                    }
                }
            }
            return null;
        });
    }
}
