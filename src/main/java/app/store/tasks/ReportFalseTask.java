/*
 * Delivers Boolean.FALSE to a callback; FavoriteCheckTask posts it when the track is not a
 * favorite.
 */
package app.store.tasks;

import app.TaskExecutor.ListCallback;

public final class ReportFalseTask implements Runnable {
    public final ListCallback callback;

    public ReportFalseTask(ListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onResult(Boolean.FALSE);
    }
}
