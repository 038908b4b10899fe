/*
 * Holds the path of the file that stores the previous playlist's track ids.
 */
package app.store.tasks;

import android.os.Handler;

import java.io.File;

public class PreviousPlaylistStore {
    public final String path;

    public PreviousPlaylistStore(String baseDir, Handler handler) {
        this.path = baseDir + File.separator + "previousPlaylist.txt";
    }
}
