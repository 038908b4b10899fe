/*
 * Manages the history folder, which holds one file per track named by its id. readEntry parses a
 * file into a HistoryEntry and uses the file's modified time as the last-played time. Both listing
 * methods sort the files newest first before converting them. The entries map is the play-count
 * cache that AddHistoryTask builds and the clearing tasks empty.
 */
package app.store.tasks;

import android.os.Handler;

import app.data.TrackMapper;
import app.model.HistoryEntry;
import app.model.Track;
import app.util.FileUtils;
import app.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HistoryStore {
    public final String path;
    public final Handler handler;
    /**
     * Maps track id to play count; null means the cache has not been built yet.
     */
    public Map<Integer, Short> entries = null;

    public HistoryStore(String baseDir, Handler handler) {
        this.handler = handler;
        this.path = baseDir + File.separator + "history" + File.separator;
        FileUtils.ensureDirectory(new File(this.path));
    }

    public final HistoryEntry readEntry(File file) {
        // The five lines are title, artist, album, duration and play count, in the order
        // AddHistoryTask writes them.
        String[] lines = new String[5];
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (int i = 0; i < 5; i++) {
                lines[i] = reader.readLine();
            }
        } catch (Exception e) {
            // A read failure is only logged, and any line not read stays null.
            Log.report(Log.Category.IO, FileUtils.TAG, "at: readLinesFromFile(): " + file.getAbsolutePath(), e);
        }
        long length = Long.parseLong(lines[3]);
        short playCount = Short.parseShort(lines[4]);
        long lastPlayed = file.lastModified();
        return new HistoryEntry(lines[0], lines[1], lines[2], length, playCount, lastPlayed);
    }

    public List<HistoryEntry> listEntries() {
        File[] files = new File(path).listFiles();
        // Returns null, not an empty list, when the folder is empty or cannot be listed.
        List<HistoryEntry> result = null;
        if (files != null && files.length > 0) {
            Arrays.sort(files, RecentFirstComparator.INSTANCE);
            result = new ArrayList<>();
            for (File file : files)
                result.add(readEntry(file));
        }
        return result;
    }

    public List<Track> listTracks() {
        File[] files = new File(path).listFiles();
        List<Track> result = null;
        if (files != null && files.length > 0) {
            Arrays.sort(files, RecentFirstComparator.INSTANCE);
            List<Integer> ids = new ArrayList<>();
            for (File file : files)
                ids.add(Integer.parseInt(file.getName()));
            result = TrackMapper.toTracks(ids);
        }
        return result;
    }
}
