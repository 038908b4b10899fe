/*
 * Removes repeated tracks from a playlist by id, keeping the first occurrence of each. If a
 * callback is given, it posts the result to that callback on the store's handler.
 */
package app.store.tasks;

import app.TaskExecutor.ListCallback;
import app.model.Track;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class DeduplicatePlaylistTask implements Runnable {
    public final PlaylistStore store;
    public final List<Track> tracks;
    public final String name;
    public final ListCallback callback;

    public DeduplicatePlaylistTask(PlaylistStore store, List<Track> tracks, String name, ListCallback callback) {
        this.store = store;
        this.tracks = tracks;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ArrayList<Track> unique = new ArrayList<>();
        if (!tracks.isEmpty()) {
            HashSet<Integer> seen = new HashSet<>();
            for (Track track : tracks) {
                // HashSet.add returns false for an id already seen, so for ids 5, 7, 5 only the
                // first 5 and the 7 are kept, in their original order.
                if (seen.add(track.id)) {
                    unique.add(track);
                }
            }
            // Rewrite the playlist only when duplicates were dropped
            if (tracks.size() != unique.size()) {
                // savePlaylist queues a WritePlaylistTask with append false, so the file is
                // replaced rather than added to.
                store.savePlaylist(unique, name, false);
            }
        }
        if (callback != null) {
            store.handler.post(() -> callback.onResult(unique));
        }
    }
}
