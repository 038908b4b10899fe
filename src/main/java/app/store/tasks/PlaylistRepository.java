package app.store.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Creates the app's five stores once, under the app's files folder, all posting to the main
 * thread.
 */
public final class PlaylistRepository {

    /**
     * Null until init; the getters return null before the first init.
     */
    private static String baseDir;
    private static FavoritesStore favoritesStore;
    private static HistoryStore historyStore;
    private static PlaylistStore playlistStore;
    private static PreviousPlaylistStore previousPlaylistStore;
    private static IgnoredListStore ignoredListStore;

    private PlaylistRepository() {}

    /**
     * Creates the stores on the first call for a files folder; later calls keep them.
     */
    public static synchronized void init(Context context) {
        String dir = context.getApplicationContext().getFilesDir().getAbsolutePath();
        // Later calls from the service and the screens keep the same stores, so all share them.
        if (dir.equals(baseDir)) return;
        baseDir = dir;
        // One main-thread handler is shared by all five stores.
        Handler handler = new Handler(Looper.getMainLooper());
        favoritesStore = new FavoritesStore(baseDir, handler);
        historyStore = new HistoryStore(baseDir, handler);
        playlistStore = new PlaylistStore(baseDir, handler);
        previousPlaylistStore = new PreviousPlaylistStore(baseDir, handler);
        ignoredListStore = new IgnoredListStore(baseDir, handler);
    }

    public static FavoritesStore getFavoritesStore() { return favoritesStore; }

    public static HistoryStore getHistoryStore() { return historyStore; }

    public static PlaylistStore getPlaylistStore() { return playlistStore; }

    public static PreviousPlaylistStore getPreviousPlaylistStore() { return previousPlaylistStore; }

    public static IgnoredListStore getIgnoredListStore() { return ignoredListStore; }
}
