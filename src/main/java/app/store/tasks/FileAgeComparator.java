/*
 * Orders files by last-modified time, newest first, by comparing b to a; ListFilesTask uses it to
 * sort playlists.
 */
package app.store.tasks;

import java.io.File;
import java.util.Comparator;

public final class FileAgeComparator implements Comparator<File> {
    public static final FileAgeComparator INSTANCE = new FileAgeComparator();

    @Override
    public final int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
