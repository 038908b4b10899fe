/*
 * Adds a track to the favorites. The id goes into the store's in-memory set and, only if it was
 * new, is appended as one line to the favorites file, after which every registered listener is
 * told through the store's handler.
 */
package app.store.tasks;

import app.model.Track;
import app.util.FileUtils;

import java.io.File;
import java.util.List;

public final class AddFavoriteTask implements Runnable {
    public final FavoritesStore favorites;
    public final Track track;

    public AddFavoriteTask(FavoritesStore favorites, Track track) {
        this.favorites = favorites;
        this.track = track;
    }

    @Override
    public final void run() {
        // This must come first, because favoriteIds stays null until it is loaded.
        favorites.loadFavorites();
        if (favorites.favoriteIds.add(track.id)) {
            FileUtils.writeText(new File(favorites.path), track.id + System.lineSeparator(), true);
            List<FavoritesStore.Listener> listeners = favorites.listeners;
            if (listeners != null) {
                for (FavoritesStore.Listener listener : listeners) {
                    favorites.handler.post(() -> listener.onTrackAdded(track));
                }
            }
        }
    }
}
