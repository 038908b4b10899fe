/*
 * Delivers a null result to a callback; LoadFavoritesTask posts it when the favorites file does
 * not exist.
 */
package app.store.tasks;

import app.TaskExecutor.ListCallback;

public final class NullResultTask implements Runnable {
    public final ListCallback callback;

    public NullResultTask(ListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onResult(null);
    }
}
