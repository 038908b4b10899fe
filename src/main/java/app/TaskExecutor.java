/*
 * Runs work on a shared pool of two threads, and hands a task's result back to the main thread
 * through a Handler bound to the main looper.
 */
package app;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's tasks off the main thread; a task's result goes to its callback on the main
 * thread.
 */
public final class TaskExecutor {

    public static final ExecutorService executor = Executors.newFixedThreadPool(2);
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public interface ListCallback {
        void onResult(Object result);
    }

    private TaskExecutor() {}

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static <T> void execute(Callable<T> task, ListCallback callback) {
        // A failing task is logged and its callback still runs with null, so callers must accept a
        // null result.
        executor.execute(() -> {
            T result = null;
            try {
                result = task.call();
            } catch (Exception e) {
                app.util.Log.report(app.util.Log.Category.TASK, "TaskExecutor", "at: " + task, e);
            }
            final T value = result;
            // The result is copied into a final local so the posted lambda can capture it, and
            // posting it runs the callback on the main thread.
            handler.post(() -> callback.onResult(value));
        });
    }
}
