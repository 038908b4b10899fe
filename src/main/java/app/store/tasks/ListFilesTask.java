/*
 * Lists the playlist names, which are the file names in the playlists folder, newest modified
 * first, and posts them to the callback on the store's handler. An empty or unlistable folder
 * gives the callback null through NullCallbackTask.
 */
package app.store.tasks;

import app.TaskExecutor.ListCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public final class ListFilesTask implements Runnable {
    public final PlaylistStore store;
    public final ListCallback callback;

    public ListFilesTask(PlaylistStore store, ListCallback callback) {
        this.store = store;
        this.callback = callback;
    }

    @Override
    public final void run() {
        File[] files = new File(store.path).listFiles();
        if (files != null && files.length > 0) {
            Arrays.sort(files, FileAgeComparator.INSTANCE);
            ArrayList<String> names = new ArrayList<>(files.length);
            for (File file : files) {
                names.add(file.getName());
            }
            store.handler.post(() -> callback.onResult(names));
        } else {
            store.handler.post(new NullCallbackTask(callback));
        }
    }
}
