/*
 * Reloads the song library: run() drops every cached list, picks the MediaStore song task that
 * fits the device's Android version, and hands it to TaskExecutor.execute with a SongsCallback
 * wrapping the caller's callback.
 */
package app.music.query;

import android.content.Context;
import android.os.Build;

import app.TaskExecutor;
import app.model.Track;

import java.util.List;
import java.util.concurrent.Callable;

public final class LibraryLoader implements Runnable {

    public final Context context;
    public final TaskExecutor.ListCallback callback;

    public LibraryLoader(Context context, TaskExecutor.ListCallback callback) {

        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {

        final Context context = this.context;
        final TaskExecutor.ListCallback callback = this.callback;


        final SortOrder sortOrder = SortOrder.TITLE_ASC;

        // Cleared before the new query starts, so queue, recent and favorites lists from the old
        // song set are not kept.
        LibraryCache.clearAll();


        // Android 10 and later use SongsFilterTask, which excludes folders by volume and relative
        // path; older versions use SongsQueryTask, which excludes them by file path.
        final Callable<List<Track>> currSongsTask = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ?
                new SongsFilterTask(context, sortOrder) : new SongsQueryTask(context, sortOrder);

        TaskExecutor.execute(currSongsTask, new SongsCallback(callback));
    }
}
