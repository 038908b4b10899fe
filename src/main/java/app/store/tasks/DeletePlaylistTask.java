package app.store.tasks;

import app.util.FileUtils;

import java.io.File;

/**
 * Despite its name, this task only ensures that a playlist file exists.
 */
public final class DeletePlaylistTask implements Runnable {
    public final PlaylistStore store;
    public final String name;

    public DeletePlaylistTask(PlaylistStore store, String name) {
        this.store = store;
        this.name = name;
    }

    @Override
    public final void run() {
        // Creates the playlist file, but only for names without a path separator
        if (!name.contains("/")) {
            FileUtils.ensureFile(new File(store.path + name));
        }
    }
}
