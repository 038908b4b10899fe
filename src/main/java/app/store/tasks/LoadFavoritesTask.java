/*
 * Reads the favorite ids straight from the file, not from the cached set, maps them to tracks with
 * TrackMapper and posts the list to the callback on the store's handler. A missing file yields a
 * null result instead.
 */
package app.store.tasks;

import app.TaskExecutor.ListCallback;
import app.data.TrackMapper;
import app.util.FileUtils;

import java.io.File;
import java.util.List;

public final class LoadFavoritesTask implements Runnable {
    public final FavoritesStore favorites;
    public final ListCallback callback;

    public LoadFavoritesTask(FavoritesStore favorites, ListCallback callback) {
        this.favorites = favorites;
        this.callback = callback;
    }

    @Override
    public final void run() {
        File file = new File(favorites.path);
        if (file.exists()) {
            List tracks = TrackMapper.toTracks(FileUtils.readIds(file));
            favorites.handler.post(() -> callback.onResult(tracks));
        } else {
            favorites.handler.post(new NullResultTask(callback));
        }
    }
}
