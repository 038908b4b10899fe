package app.playback;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import app.TaskExecutor;
import app.model.Track;
import app.music.player.QueueManager;
import app.store.tasks.AddHistoryTask;
import app.store.tasks.ClearPreviousPlaylistTask;
import app.store.tasks.PlaylistRepository;
import util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the queue in the background through AudioPlayer, records each play, runs the sleep
 * timer and reports the playing track and state to whoever shows them.
 */
public class PlaybackService extends Service implements Playback.Callback, QueueManager.Listener {

    /**
     * The running service, for the screens that control it; null when none runs.
     */
    public static PlaybackService instance;

    public interface Listener {
        void onMetadataChanged(MediaMetadata metadata);
        void onPlaybackStateChanged(PlaybackState state);
    }

    /**
     * Shared by all services; each report iterates a copy, so a listener may remove itself while
     * being called.
     */
    public static final List<Listener> listeners = new ArrayList<>();

    public Context context;
    public Handler handler;
    public AudioPlayer player;
    public final QueueManager queue = QueueManager.instance;

    public MediaMetadata metadata;
    public PlaybackState playbackState;

    /**
     * Sleep timer length and end (elapsed realtime), both in ms; -1 when no timer is set.
     */
    public long sleepTimerDuration = -1;
    public long sleepTimerEnd = -1;
    public boolean sleepTimerRepeating;
    public SleepTimerResetTask sleepTimerTask;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        PlaylistRepository.init(this);
        handler = new Handler(Looper.getMainLooper());
        player = new AudioPlayer(this, handler);
        player.callback = this;
        sleepTimerTask = new SleepTimerResetTask(this);
        queue.listener = this;
        // Set last, so a screen that finds the instance finds it fully set up.
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted by the system after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding; screens reach the service through instance.
        return null;
    }

    @Override
    public void onDestroy() {
        // Removes posted skips and the sleep timer, so none runs after the service stops.
        handler.removeCallbacksAndMessages(null);
        if (queue.current() != null) player.stop(true);
        // Cleared only if still ours, so a newer service's listener and instance are left in
        // place.
        if (queue.listener == this) queue.listener = null;
        if (instance == this) instance = null;
        super.onDestroy();
    }

    /**
     * Plays the new queue from its position, restarting the current song if it is the same.
     */
    @Override
    public void onQueueChanged() {
        if (queue.current() == null) return;
        // Nothing plays for an empty queue.
        player.play(-1, true);
        // The forced restart applies to this one play only.
        queue.forceReplace = false;
    }

    /**
     * Pausing keeps the position; playing resumes from it.
     */
    public void setPlaying(boolean playing) {
        if (playing) {
            if (queue.current() != null) player.play(player.seekPosition, true);
        } else if (player.mediaPlayer != null && player.playState == PlaybackState.STATE_PLAYING) {
            player.mediaPlayer.pause();
            // Kept so the next play resumes from here.
            player.seekPosition = player.mediaPlayer.getCurrentPosition();
            player.playState = PlaybackState.STATE_PAUSED;
            onStateChanged(player.playState);
        }
    }

    public void pausePlayback() {
        setPlaying(false);
    }

    /**
     * Moves by offset in the queue on the main thread's next turn, so a skip asked for while a
     * track loads runs after that load. Past either end the queue wraps when repeat is on;
     * otherwise a move past the last song stops playback and clears the saved queue, and one
     * before the first does nothing. force restarts the track when the move lands on the same
     * song.
     */
    public void skip(short offset, boolean force) {
        handler.post(() -> {
            int size = queue.tracks.size();
            if (size == 0) return;
            // Wrap example, size 5 with repeat on: 4 + 1 gives 0, and 0 - 1 gives -1, which
            // becomes 4.
            int next = queue.position + offset;
            if (next < 0 || next >= size) {
                if (!queue.repeatEnabled) {
                    if (next < 0) return;
                    player.stop(true);
                    TaskExecutor.execute(new ClearPreviousPlaylistTask(PlaylistRepository.getPreviousPlaylistStore()));
                    return;
                }
                next = (next + size) % size;
            }
            queue.position = next;
            // Set only around this play, then reset.
            queue.forceReplace = force;
            player.play(-1, true);
            queue.forceReplace = false;
        });
    }

    public void seekTo(int position) {
        if (player.mediaPlayer == null) return;
        player.mediaPlayer.seekTo(position);
        // While paused, the next play starts from seekPosition, so it must follow the seek.
        if (player.playState == PlaybackState.STATE_PAUSED) player.seekPosition = position;
        onStateChanged(player.playState);
    }

    /**
     * Position of the playing track in ms.
     */
    public int getPosition() {
        // Without a player, seekPosition may be below zero; the reported position never is.
        return player.mediaPlayer == null ? Math.max(player.seekPosition, 0) : player.mediaPlayer.getCurrentPosition();
    }

    public void onTrackChanged(Track track) {
        TaskExecutor.execute(new AddHistoryTask(PlaylistRepository.getHistoryStore(), track));
        metadata = metadataOf(track);
        // Every play is added to the history before listeners hear of the new track.
        for (Listener listener : new ArrayList<>(listeners)) listener.onMetadataChanged(metadata);
    }

    public static MediaMetadata metadataOf(Track track) {
        return new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_MEDIA_ID, String.valueOf(track.id))
                .putString(MediaMetadata.METADATA_KEY_TITLE, track.title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, track.artist)
                .putString(MediaMetadata.METADATA_KEY_ALBUM, track.album)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, track.duration)
                .putString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI, track.imageUri)
                .build();
    }

    public void onStateChanged(int state) {
        // Always reported at normal speed, with the position at the time of the report.
        playbackState = new PlaybackState.Builder()
                .setState(state, getPosition(), 1f)
                .setActions(PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT
                        | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SEEK_TO)
                .build();
        for (Listener listener : new ArrayList<>(listeners)) listener.onPlaybackStateChanged(playbackState);
    }

    /**
     * Pauses playback after the given minutes; a repeating timer keeps its setting when it ends.
     */
    public void setSleepTimer(int minutes, boolean repeating) {
        // Only one sleep timer is ever pending; a new one replaces the old.
        handler.removeCallbacks(sleepTimerTask);
        // Long math, e.g. 45 minutes is 2,700,000 ms.
        sleepTimerDuration = minutes * 60000L;
        sleepTimerEnd = SystemClock.elapsedRealtime() + sleepTimerDuration;
        sleepTimerRepeating = repeating;
        // Both flags are saved, so the timer setting outlives the service.
        PreferenceHelper.putBoolean(context, "GeneralSettings", Context.MODE_PRIVATE, "SleepTimer", true);
        PreferenceHelper.putBoolean(context, "GeneralSettings", Context.MODE_PRIVATE, "RepeatingSleepTimer", repeating);
        handler.postDelayed(sleepTimerTask, sleepTimerDuration);
    }
}
