/*
 * Saves the track ids of a playlist to the previous-playlist file, overwriting what was there.
 */
package app.store.tasks;

import app.model.Track;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class WriteIdsTask implements Runnable {
    public final PreviousPlaylistStore store;
    public final List<Track> tracks;

    public WriteIdsTask(PreviousPlaylistStore store, List<Track> tracks) {
        this.store = store;
        this.tracks = tracks;
    }

    @Override
    public final void run() {
        // A null or empty list leaves the existing file untouched rather than emptying it.
        if (tracks != null && !tracks.isEmpty()) {
            ArrayList<Integer> list = new ArrayList<>(tracks.size());
            for (Track track : tracks) {
                list.add(track.id);
            }
            FileUtils.writeIds(new File(store.path), list, false);
        }
    }
}
