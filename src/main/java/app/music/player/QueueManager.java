package app.music.player;

import app.TaskExecutor;
import app.data.TrackMapper;
import app.model.Track;
import app.music.query.QueueCallback;
import app.store.tasks.PlaylistRepository;
import app.store.tasks.WriteIdsTask;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The play queue: its tracks, the playing position and the repeat flag. The listener (the
 * playback service) plays it when told it changed.
 */
public final class QueueManager {

    public static final QueueManager instance = new QueueManager();

    public interface Listener {
        void onQueueChanged();
    }

    public List<Track> tracks = new ArrayList<>();
    /**
     * Must be a valid index whenever tracks is non-empty, since current() reads it unchecked.
     */
    public int position;
    /**
     * Set by a new queue so that the current track restarts even when it is the same song.
     */
    public boolean forceReplace;
    public boolean repeatEnabled;
    public Listener listener;

    public Track current() {
        // Null on an empty queue. A position out of range throws.
        return tracks.isEmpty() ? null : tracks.get(position);
    }

    /**
     * Replaces the queue, to be played from index, and saves it as the previous playlist.
     */
    public void setQueue(List<Track> list, int index) {
        // A copy, so later changes to the caller's list leave the queue alone.
        tracks = new ArrayList<>(list);
        position = index;
        // Cleared elsewhere, once the listener has replaced the track.
        forceReplace = true;
        // Saved on a worker thread from the new queue.
        TaskExecutor.execute(new WriteIdsTask(PlaylistRepository.getPreviousPlaylistStore(), tracks));
    }

    /**
     * Reads the previous playlist back into an empty queue, ready but not playing; a loaded queue
     * stays as it is. The callback gets the tracks.
     */
    public void restore(TaskExecutor.ListCallback callback) {
        File file = new File(PlaylistRepository.getPreviousPlaylistStore().path);
        // With no saved file the ids are null, which gives an empty list.
        TaskExecutor.execute(() -> TrackMapper.toTracks(file.exists() ? FileUtils.readIds(file) : null),
                new QueueCallback(result -> {
                    List<Track> restored = (List<Track>) result;
                    // Only an empty queue is filled, so a queue set in the meantime is kept. The
                    // listener is not told, so nothing plays.
                    if (restored != null && !restored.isEmpty() && tracks.isEmpty()) {
                        tracks = new ArrayList<>(restored);
                        position = 0;
                    }
                    // The callback gets the read tracks even when they were not used.
                    callback.onResult(result);
                }));
    }
}
