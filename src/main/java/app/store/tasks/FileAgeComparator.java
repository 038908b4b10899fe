package app.store.tasks;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts files by modification time with the newest first.
 */
public final class FileAgeComparator implements Comparator {
    public static final FileAgeComparator INSTANCE = new FileAgeComparator();

    @Override
    public final int compare(Object a, Object b) {
        // Arguments are swapped so that larger timestamps come first.
        return Long.compare(((File) b).lastModified(), ((File) a).lastModified());
    }
}
