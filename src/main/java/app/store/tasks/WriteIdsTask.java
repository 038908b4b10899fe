package app.store.tasks;

import app.model.Track;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves the ids of the given tracks as the previous playlist, replacing the file.
 */
public final class WriteIdsTask implements Runnable {
    public final PreviousPlaylistStore store;
    public final List ids;

    public WriteIdsTask(PreviousPlaylistStore store, List ids) {
        this.store = store;
        this.ids = ids;
    }

    @Override
    public final void run() {
        // A null or empty list leaves the existing file untouched.
        if (ids != null && !ids.isEmpty()) {
            ArrayList<Integer> list = new ArrayList<>(ids.size());
            for (Track track : (List<Track>) ids) {
                list.add(track.id);
            }
            FileUtils.writeIds(new File(store.path), list, false);
        }
    }
}
