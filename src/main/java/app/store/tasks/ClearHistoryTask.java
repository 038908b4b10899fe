/*
 * Trims the history folder so that at most keepCount files remain, then, if a callback was given,
 * posts a TRUE result to it on the store's handler.
 */
package app.store.tasks;

import app.TaskExecutor.ListCallback;
import app.util.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

public final class ClearHistoryTask implements Runnable {
    public final HistoryStore store;
    public final int keepCount;
    public final ListCallback callback;

    public ClearHistoryTask(HistoryStore store, int keepCount, ListCallback callback) {
        this.store = store;
        this.keepCount = keepCount;
        this.callback = callback;
    }

    @Override
    public final void run() {
        File[] files = new File(store.path).listFiles();
        if (files != null) {
            int length = files.length;
            // Zero means clear everything, including the cached play counts, so later plays count
            // again from 1.
            if (keepCount == 0) {
                for (File file : files) {
                    FileUtils.delete(file);
                }
                Map<Integer, Short> entries = store.entries;
                if (entries != null) {
                    entries.clear();
                }
            } else if (length > keepCount) {
                // Keep only the most recently played entries
                Arrays.sort(files, RecentFirstComparator.INSTANCE);
                // After sorting newest first, indexes 0 to keepCount-1 survive; with 10 files and
                // keepCount 3, files 3 to 9 are deleted.
                for (int i = keepCount; i < length; i++) {
                    FileUtils.delete(files[i]);
                }
            }
        }
        if (callback != null) {
            store.handler.post(new NotifyTrueTask(callback));
        }
    }
}
