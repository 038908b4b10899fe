/*
 * Ignores the incoming result and instead tells the wrapped callback true when LibraryCache.songs
 * holds at least one track, and false when it is null or empty.
 */
package app.music.query;

import app.TaskExecutor;

public final class NegatedBooleanCallback implements TaskExecutor.ListCallback {

    public final TaskExecutor.ListCallback delegate;

    public NegatedBooleanCallback(TaskExecutor.ListCallback delegate) {

        this.delegate = delegate;
    }

    @Override
    public final void onResult(final Object result) {

        final TaskExecutor.ListCallback delegate = this.delegate;

        final boolean songsModified = !LibraryCache.isSongsEmpty();
        delegate.onResult(songsModified);
    }
}
