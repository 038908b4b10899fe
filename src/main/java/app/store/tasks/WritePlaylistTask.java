/*
 * Writes a playlist's track ids to the file named after it in the playlists folder, either
 * replacing the file or adding to its end, as append chooses.
 */
package app.store.tasks;

import app.model.Track;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class WritePlaylistTask implements Runnable {
    public final PlaylistStore store;
    public final List<Track> tracks;
    public final String name;
    public final boolean append;

    public WritePlaylistTask(PlaylistStore store, List<Track> tracks, String name, boolean append) {
        this.store = store;
        this.tracks = tracks;
        this.name = name;
        this.append = append;
    }

    @Override
    public final void run() {
        // Only ids are stored; ReadPlaylistTask turns them back into tracks with TrackMapper.
        ArrayList<Integer> ids = new ArrayList<>(tracks.size());
        for (Track track : tracks) {
            ids.add(track.id);
        }
        FileUtils.writeIds(new File(store.path + name), ids, append);
    }
}
