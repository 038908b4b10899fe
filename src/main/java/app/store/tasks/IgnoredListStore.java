/*
 * Keeps the ignored-folder list in a text file, one entry per line, using a separate file name on
 * Android Q and later because the seed entries there take another form. ensureFile creates and
 * seeds a missing file and is synchronized, so concurrent callers do not seed it twice. readLines
 * returns the lines, or null if the file does not exist.
 */
package app.store.tasks;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import app.util.FileUtils;

import java.io.File;
import java.util.List;

public class IgnoredListStore {
    public final String path;
    public final Handler handler;

    public IgnoredListStore(String baseDir, Handler handler) {
        this.handler = handler;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.path = baseDir + File.separator + "ignoredList_Q.txt";
        } else {
            this.path = baseDir + File.separator + "ignoredList_pre_Q.txt";
        }
        ensureFile();
    }

    /**
     * Returns true if the file already existed or was just created and seeded, and false only when
     * creation failed.
     */
    public final synchronized boolean ensureFile() {
        File file = new File(this.path);
        if (file.exists()) {
            return true;
        } else if (FileUtils.ensureFile(file)) {
            // A new list ignores the alarm, ringtone and notification folders by default
            String data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String sep = File.separator;
                // On Q and later, each entry is a standard directory name with the
                // external_primary: prefix and a trailing separator, for example
                // external_primary:Alarms/.
                data = "external_primary:" + Environment.DIRECTORY_ALARMS + sep + System.lineSeparator() +
                        "external_primary:" + Environment.DIRECTORY_RINGTONES + sep + System.lineSeparator() +
                        "external_primary:" + Environment.DIRECTORY_NOTIFICATIONS + sep + System.lineSeparator();
            } else {
                // Before Q, the entries are the absolute paths of the public alarm, ringtone and
                // notification folders.
                data = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS) + System.lineSeparator() +
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES) + System.lineSeparator() +
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS) + System.lineSeparator();
            }
            FileUtils.writeText(file, data, false);
            return true;
        }
        return false;
    }

    public List<String> readLines() {
        File file = new File(this.path);
        return file.exists() ? FileUtils.readLines(file) : null;
    }
}
