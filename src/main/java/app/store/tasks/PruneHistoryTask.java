/*
 * Deletes history files for tracks that are no longer in the library cache, then posts TRUE to the
 * callback on the store's handler if one was given.
 */
package app.store.tasks;

import app.TaskExecutor.ListCallback;
import app.model.Track;
import app.music.query.LibraryCache;
import app.util.FileUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public final class PruneHistoryTask implements Runnable {
    public final HistoryStore store;
    public final ListCallback callback;

    public PruneHistoryTask(HistoryStore store, ListCallback callback) {
        this.store = store;
        this.callback = callback;
    }

    @Override
    public final void run() {
        File[] files = new File(store.path).listFiles();
        if (files != null && files.length > 0) {
            List<Track> tracks = LibraryCache.songs;
            // An absent or empty library counts as having no tracks, so every history file is
            // deleted.
            if (tracks != null && !tracks.isEmpty()) {
                // History files are named by track id; drop those no longer in the library
                HashSet<Integer> ids = new HashSet<>();
                for (Track track : tracks) {
                    ids.add(track.id);
                }
                for (File file : files) {
                    // File names are parsed as track ids; with library ids 1 and 2, files 1, 2 and
                    // 3 leave only 1 and 2.
                    if (!ids.contains(Integer.parseInt(file.getName()))) {
                        FileUtils.delete(file);
                    }
                }
            } else {
                for (File file : files) {
                    FileUtils.delete(file);
                }
            }
        }
        if (callback != null) {
            store.handler.post(new NotifyTrueTask(callback));
        }
    }
}
