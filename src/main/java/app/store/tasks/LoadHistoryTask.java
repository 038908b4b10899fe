/*
 * Loads the history as tracks, most recently played first, through HistoryStore.listTracks and
 * posts them to the callback; the list is null when there is no history.
 */
package app.store.tasks;

import app.TaskExecutor.ListCallback;

import java.util.List;

public final class LoadHistoryTask implements Runnable {
    public final HistoryStore store;
    public final ListCallback callback;

    public LoadHistoryTask(HistoryStore store, ListCallback callback) {
        this.store = store;
        this.callback = callback;
    }

    @Override
    public final void run() {
        List tracks = store.listTracks();
        store.handler.post(() -> callback.onResult(tracks));
    }
}
