/*
 * Answers whether a track is a favorite. It loads the id set if needed, then posts ReportTrueTask
 * or ReportFalseTask, so the callback receives Boolean.TRUE or FALSE on the store's handler.
 */
package app.store.tasks;

import app.TaskExecutor.ListCallback;
import app.model.Track;

public final class FavoriteCheckTask implements Runnable {
    public final FavoritesStore store;
    public final Track track;
    public final ListCallback callback;

    public FavoriteCheckTask(FavoritesStore store, Track track, ListCallback callback) {
        this.store = store;
        this.track = track;
        this.callback = callback;
    }

    @Override
    public final void run() {
        store.loadFavorites();
        boolean contains = store.favoriteIds.contains(track.id);
        store.handler.post(contains ? new ReportTrueTask(callback) : new ReportFalseTask(callback));
    }
}
