/*
 * Sorts files by last-modified time, newest first; since history files are rewritten on each play,
 * this puts the latest plays first.
 */
package app.store.tasks;

import java.io.File;
import java.util.Comparator;

public final class RecentFirstComparator implements Comparator<File> {
    public static final RecentFirstComparator INSTANCE = new RecentFirstComparator();

    @Override
    public final int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
