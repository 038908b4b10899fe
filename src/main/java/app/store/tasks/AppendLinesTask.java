/*
 * Appends a list of strings to the ignored-list file, one per line, first creating the file with
 * its default entries if needed.
 */
package app.store.tasks;

import app.util.FileUtils;

import java.io.File;
import java.util.List;

public final class AppendLinesTask implements Runnable {
    public final IgnoredListStore store;
    public final List<String> lines;

    public AppendLinesTask(IgnoredListStore store, List<String> lines) {
        this.store = store;
        this.lines = lines;
    }

    @Override
    public final void run() {
        // ensureFile returns false only when the file is missing and cannot be created, and then
        // nothing is written.
        if (store.ensureFile()) {
            StringBuilder builder = new StringBuilder();
            for (String line : lines) {
                builder.append(line);
                builder.append(System.lineSeparator());
            }
            FileUtils.writeText(new File(store.path), builder.toString(), true);
        }
    }
}
