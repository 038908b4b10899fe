/*
 * Receives a track list, stores a fresh copy as LibraryCache.recent, and passes that copy, or null
 * for a null result, on to the wrapped callback.
 */
package app.music.query;

import app.TaskExecutor;
import app.model.Track;

import java.util.ArrayList;
import java.util.List;

public final class RecentSongsCallback implements TaskExecutor.ListCallback {

    public final TaskExecutor.ListCallback delegate;

    public RecentSongsCallback(TaskExecutor.ListCallback delegate) {

        this.delegate = delegate;
    }

    @Override
    public final void onResult(final Object result) {

        final TaskExecutor.ListCallback delegate = this.delegate;
        final List<Track> data = (List<Track>) result;

        if (LibraryCache.recent != null) {

            // The previous list is emptied in place, which also empties it for anyone who received
            // it earlier.
            LibraryCache.recent.clear();
            LibraryCache.recent = null;
        }

        if (data != null) {

            LibraryCache.recent = new ArrayList<>(data);
        }

        delegate.onResult(LibraryCache.recent);
    }
}
