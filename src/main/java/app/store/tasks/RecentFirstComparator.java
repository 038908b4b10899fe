package app.store.tasks;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first by modification time, which history uses as the last-played time.
 */
public final class RecentFirstComparator implements Comparator {
    public static final RecentFirstComparator INSTANCE = new RecentFirstComparator();

    @Override
    public final int compare(Object a, Object b) {
        // b comes before a in the comparison so that larger timestamps sort first.
        return Long.compare(((File) b).lastModified(), ((File) a).lastModified());
    }
}
