/*
 * Holds the favorites file path, the handler that results and listener calls are posted to, and a
 * lazily loaded set of favorite track ids that the favorite tasks read and change.
 */
package app.store.tasks;

import android.os.Handler;

import app.model.Track;
import app.util.FileUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavoritesStore {
    public final String path;
    public final Handler handler;
    /**
     * This is null until loadFavorites runs.
     */
    public Set<Integer> favoriteIds;

    public List<Listener> listeners = null;

    public FavoritesStore(String baseDir, Handler handler) {
        this.handler = handler;
        this.path = baseDir + File.separator + "favorites.txt";
        File file = new File(this.path);
        FileUtils.ensureFile(file);
    }

    /**
     * Synchronized and guarded by the null check, so concurrent tasks load the file once; a
     * missing file gives an empty set.
     */
    public final synchronized void loadFavorites() {
        if (this.favoriteIds != null)
            return;
        File file = new File(this.path);
        List<Integer> ids = file.exists() ? FileUtils.readIds(file) : null;
        this.favoriteIds = new HashSet<>();
        if (ids != null)
            this.favoriteIds.addAll(ids);
    }

    public interface Listener {
        void onTrackRemoved(final Track track);
        void onCleared();
        void onTrackAdded(final Track track);
    }
}
