/*
 * Holds the playlists folder path, which is created on construction, and the handler that playlist
 * tasks post results to. Each playlist is a file named after the playlist.
 */
package app.store.tasks;

import android.os.Handler;

import app.TaskExecutor;
import app.model.Track;
import app.util.FileUtils;

import java.io.File;
import java.util.List;

public class PlaylistStore {
    public final String path;
    public final Handler handler;

    public PlaylistStore(String baseDir, Handler handler) {
        this.handler = handler;
        this.path = baseDir + File.separator + "playlists" + File.separator;
        FileUtils.ensureDirectory(new File(this.path));
    }

    /**
     * Does not write directly; it queues a WritePlaylistTask on TaskExecutor.
     */
    public void savePlaylist(final List<Track> tracks, final String name, final boolean append) {
        TaskExecutor.execute(new WritePlaylistTask(this, tracks, name, append));
    }
}
