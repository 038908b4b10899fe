/*
 * Receives a track list, stores a fresh copy of it as LibraryCache.queue, and hands that copy, or
 * null for a null result, to the wrapped callback.
 */
package app.music.query;

import app.TaskExecutor;
import app.model.Track;

import java.util.ArrayList;
import java.util.List;

public final class QueueCallback implements TaskExecutor.ListCallback {

    public final TaskExecutor.ListCallback delegate;

    public QueueCallback(TaskExecutor.ListCallback delegate) {

        this.delegate = delegate;
    }

    @Override
    public final void onResult(final Object result) {

        final TaskExecutor.ListCallback delegate = this.delegate;
        final List<Track> data = (List<Track>) result;

        if (LibraryCache.queue != null) {

            // The old queue is emptied in place, so a list handed out by an earlier call becomes
            // empty too.
            LibraryCache.queue.clear();
            LibraryCache.queue = null;
        }

        if (data != null) {

            LibraryCache.queue = new ArrayList<>(data);
        }

        delegate.onResult(LibraryCache.queue);
    }
}
