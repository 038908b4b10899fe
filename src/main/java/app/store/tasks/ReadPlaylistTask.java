/*
 * Reads the id list from the playlist file with the given name, maps it to tracks with TrackMapper
 * and posts the result to the callback on the store's handler.
 */
package app.store.tasks;

import app.TaskExecutor.ListCallback;
import app.data.TrackMapper;
import app.util.FileUtils;

import java.io.File;
import java.util.List;

public final class ReadPlaylistTask implements Runnable {
    public final PlaylistStore store;
    public final String name;
    public final ListCallback callback;

    public ReadPlaylistTask(PlaylistStore store, String name, ListCallback callback) {
        this.store = store;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public final void run() {
        List tracks = TrackMapper.toTracks(FileUtils.readIds(new File(store.path + name)));
        store.handler.post(() -> callback.onResult(tracks));
    }
}
