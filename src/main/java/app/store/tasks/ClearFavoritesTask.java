/*
 * Empties the favorites. It deletes the file, clears the in-memory id set if it was loaded, and
 * posts onCleared to every listener on the store's handler.
 */
package app.store.tasks;

import app.util.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Set;

public final class ClearFavoritesTask implements Runnable {
    public final FavoritesStore favorites;

    public ClearFavoritesTask(FavoritesStore favorites) {
        this.favorites = favorites;
    }

    @Override
    public final void run() {
        FileUtils.delete(new File(favorites.path));
        Set<Integer> ids = favorites.favoriteIds;
        // A null set means favorites were never loaded; loadFavorites then builds an empty set
        // from the missing file.
        if (ids != null) {
            ids.clear();
        }
        List<FavoritesStore.Listener> listeners = favorites.listeners;
        if (listeners != null) {
            for (FavoritesStore.Listener listener : listeners) {
                favorites.handler.post(listener::onCleared);
            }
        }
    }
}
