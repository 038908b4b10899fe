/*
 * Delivers Boolean.TRUE to a callback; ClearHistoryTask and PruneHistoryTask post it to the
 * store's handler to signal that they are done.
 */
package app.store.tasks;

import app.TaskExecutor.ListCallback;

public final class NotifyTrueTask implements Runnable {
    public final ListCallback callback;

    public NotifyTrueTask(ListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onResult(Boolean.TRUE);
    }
}
