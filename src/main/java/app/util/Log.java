package app.util;

/**
 * Writes the app's failures to the platform log under a category.
 */
public final class Log {

    public enum Category { IO, TASK }

    private Log() {}

    public static void report(Category category, String tag, String message, Throwable error) {
        // The category leads the message, e.g. "IO: at: readLines(): " followed by the path.
        android.util.Log.e(tag, category + ": " + message, error);
    }
}
