/*
 * Receives freshly queried songs, stores a copy in LibraryCache.songs, and then starts a
 * PruneHistoryTask on the history store. The pruning task gets the caller's callback wrapped in a
 * NegatedBooleanCallback, which reports whether the song cache is non-empty instead of passing the
 * list on.
 */
package app.music.query;

import app.store.tasks.HistoryStore;
import app.store.tasks.PlaylistRepository;
import app.store.tasks.PruneHistoryTask;
import app.TaskExecutor;
import app.model.Track;

import java.util.ArrayList;
import java.util.List;

public final class SongsCallback implements TaskExecutor.ListCallback {

    public final TaskExecutor.ListCallback delegate;

    public SongsCallback(TaskExecutor.ListCallback delegate) {

        this.delegate = delegate;
    }

    @Override
    public final void onResult(final Object result) {

        final TaskExecutor.ListCallback delegate = this.delegate;
        final List<Track> data = (List<Track>) result;

        if (LibraryCache.songs != null) {

            LibraryCache.songs.clear();
            LibraryCache.songs = null;
        }

        // A null result leaves the cache null, which the other tasks treat as an empty library.
        if (data != null) {

            LibraryCache.songs = new ArrayList<>(data);
        }

        // Pruning starts only after the cache has been replaced, so the new song list is in place
        // before the task runs.
        final HistoryStore historyStore = PlaylistRepository.getHistoryStore();
        final TaskExecutor.ListCallback pruneCallback = new NegatedBooleanCallback(delegate);
        final PruneHistoryTask pruneTask = new PruneHistoryTask(historyStore, pruneCallback);
        TaskExecutor.execute(pruneTask);
    }
}
