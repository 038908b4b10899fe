/*
 * Records one play of a track in the history folder. Each track has a file named by its id that
 * holds title, artist, album, duration and play count on five lines. The store's entries map
 * caches id to play count; it is built from the folder once, under the store's lock, and then read
 * and updated here.
 */
package app.store.tasks;

import app.model.HistoryEntry;
import app.model.Track;
import app.util.FileUtils;

import java.io.File;
import java.util.HashMap;

public final class AddHistoryTask implements Runnable {
    public final HistoryStore history;
    public final Track track;

    public AddHistoryTask(HistoryStore history, Track track) {
        this.history = history;
        this.track = track;
    }

    @Override
    public final void run() {
        synchronized (history) {
            // Build the play count cache from the stored history files on first use
            if (history.entries == null) {
                history.entries = new HashMap<>();
                File[] files = new File(history.path).listFiles();
                if (files != null && files.length != 0) {
                    for (File file : files) {
                        HistoryEntry entry = history.readEntry(file);
                        history.entries.put(Integer.parseInt(file.getName()), entry.playCount);
                    }
                }
            }
        }
        Short count = history.entries.get(track.id);
        // A track missing from the cache starts at 1; otherwise its count goes up by one, so 4
        // becomes 5.
        short playCount = count == null ? (short) 1 : (short) (count + 1);
        File file = new File(history.path + track.id);
        String sep = System.lineSeparator();
        // Append is false, so the whole file is rewritten and its modified time becomes the
        // last-played time that readEntry reports.
        FileUtils.writeText(file, track.title + sep + track.artist + sep + track.album + sep + track.duration + sep + playCount, false);
        history.entries.put(track.id, playCount);
    }
}
