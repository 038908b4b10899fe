/*
 * Removes one track from the favorites. The id leaves the in-memory set and the file is rewritten
 * without it, then each listener gets onTrackRemoved through the store's handler.
 */
package app.store.tasks;

import app.model.Track;
import app.util.FileUtils;

import java.io.File;
import java.util.List;

public final class RemoveFavoriteTask implements Runnable {
    public final FavoritesStore favorites;
    public final Track track;

    public RemoveFavoriteTask(FavoritesStore favorites, Track track) {
        this.favorites = favorites;
        this.track = track;
    }

    @Override
    public final void run() {
        File file = new File(favorites.path);
        Integer id = track.id;
        favorites.loadFavorites();
        if (favorites.favoriteIds.remove(id)) {
            // Rereads the file rather than writing out the set, which keeps the stored order;
            // ids.remove(Integer) drops only the first matching entry.
            List<Integer> ids = FileUtils.readIds(file);
            if (ids != null) {
                ids.remove(id);
                FileUtils.writeIds(file, ids, false);
                List<FavoritesStore.Listener> listeners = favorites.listeners;
                if (listeners != null) {
                    for (FavoritesStore.Listener listener : listeners) {
                        favorites.handler.post(() -> listener.onTrackRemoved(track));
                    }
                }
            }
        }
    }
}
