/*
 * Runs PlaybackService directly, without an activity. Each test loads the library, builds the
 * service and fills QueueManager's shared queue, firing its listener by hand so the service starts
 * playing. Time moves only when idle() advances the main looper, which is how song ends, pauses
 * and timers are reached. The tests cover completion and history, pause and resume, skipping,
 * repeat and end of queue, unreadable files, noise, audio focus, phone calls, the sleep timer, and
 * saving and restoring the queue.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.Library;
import app.model.Track;
import app.music.player.QueueManager;
import app.music.query.LibraryCache;
import app.store.tasks.PlaylistRepository;
import app.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import mediastore.DeviceDecoder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

    private PlaybackService service;
    private List<Track> songs;
    /**
     * QueueManager.instance is one shared object, so the queue and repeat settings made here are
     * what the service reads.
     */
    private final QueueManager queue = QueueManager.instance;

    @Before
    public void start() throws Exception {
        Library.load();
        songs = LibraryCache.songs;
        DeviceDecoder.tellLengths(Library.app());
        service = Robolectric.buildService(PlaybackService.class).create().get();
    }

    private void play(int index) {
        // Setting the queue alone starts nothing; the service reacts to the listener call, and
        // idling lets the posted start run.
        queue.setQueue(songs, index);
        queue.listener.onQueueChanged();
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String playing() {
        return service.metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
    }

    private int state() {
        return service.playbackState.getState();
    }

    @Test
    public void playsFromIndexThenNextOnCompletionAndRecordsHistory() {
        play(1);
        assertEquals("Blue", playing());
        assertEquals(PlaybackState.STATE_PLAYING, state());
        // The metadata duration is in milliseconds: Blue's 200000 ms.
        assertEquals(200000, service.metadata.getLong(MediaMetadata.METADATA_KEY_DURATION));
        // One millisecond past Blue's end, completion moves on to Cold.
        idle(200001);
        assertEquals("Cold", playing());
        assertEquals(PlaybackState.STATE_PLAYING, state());
        String history = PlaylistRepository.getHistoryStore().path;
        // The history file for Cold may appear later, so it is awaited; Blue's was written when
        // Blue played.
        Library.await(() -> new File(history + songs.get(2).id).exists());
        assertTrue(new File(history + songs.get(1).id).exists());
    }

    @Test
    public void pauseKeepsPositionAndPlayResumes() {
        play(0);
        idle(5000);
        service.setPlaying(false);
        assertEquals(PlaybackState.STATE_PAUSED, state());
        // Ten more seconds while paused must not move the position from 5000 ms.
        idle(10000);
        assertEquals(5000, service.getPosition());
        service.setPlaying(true);
        idle(0);
        assertEquals(PlaybackState.STATE_PLAYING, state());
        assertEquals("Alpha", playing());
        assertEquals(5000, service.getPosition());
    }

    @Test
    public void nextAndPrevious() {
        play(2);
        // From Cold at index 2, a +1 skip gives Dawn and a -1 skip returns to Cold.
        service.skip((short) 1, false);
        idle(0);
        assertEquals("Dawn", playing());
        service.skip((short) -1, false);
        idle(0);
        assertEquals("Cold", playing());
        assertEquals(PlaybackState.STATE_PLAYING, state());
    }

    @Test
    public void repeatWrapsElseEndStopsAndClearsSavedQueue() {
        play(4);
        queue.repeatEnabled = true;
        // With repeat on, skipping past Echo, the last song, wraps to Alpha.
        service.skip((short) 1, false);
        idle(0);
        assertEquals("Alpha", playing());

        queue.repeatEnabled = false;
        play(4);
        File saved = new File(PlaylistRepository.getPreviousPlaylistStore().path);
        Library.await(saved::exists);
        // 150001 ms is expected to run past Echo's end; without repeat the service stops, drops
        // its MediaPlayer and deletes the saved queue file.
        idle(150001);
        assertEquals(PlaybackState.STATE_STOPPED, state());
        assertNull(service.player.mediaPlayer);
        Library.await(() -> !saved.exists());
    }

    @Test
    public void fileThatCantBeOpenedSkipsToNext() {
        // Opening Alpha's uri throws IOException in the shadow player, so playing index 0 moves on
        // to Blue and keeps playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Library.app(), Uri.parse(songs.get(0).uri)),
                new IOException("missing"));
        play(0);
        idle(0);
        assertEquals("Blue", playing());
        assertEquals(PlaybackState.STATE_PLAYING, state());
        assertEquals(songs.get(1).id, service.player.currentSongId);
    }

    @Test
    public void noisyFocusLossAndCallsPauseCallEndResumesDuckLowersVolume() {
        play(0);
        // The becoming-noisy broadcast, which the platform sends when audio output is about to
        // change, pauses playback.
        service.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(0);
        assertEquals(PlaybackState.STATE_PAUSED, state());

        service.setPlaying(true);
        service.player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(PlaybackState.STATE_PAUSED, state());

        service.player.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(PlaybackState.STATE_PLAYING, state());
        // A duck request keeps playback going but lowers the left volume to 0.2.
        service.player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(PlaybackState.STATE_PLAYING, state());
        assertEquals(0.2f, shadowOf(service.player.mediaPlayer).getLeftVolume(), 0.001f);

        TelephonyManager phone = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback, and the return to idle resumes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(PlaybackState.STATE_PAUSED, state());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(PlaybackState.STATE_PLAYING, state());

        // focus regained, then a stop at the end gives it up: the next play asks for it again
        service.player.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        play(4);
        service.skip((short) 1, false);
        idle(0);
        assertEquals(PlaybackState.STATE_STOPPED, state());
        shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE))
                .setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        play(0);
        assertEquals(PlaybackState.STATE_PAUSED, state());
    }

    @Test
    public void sleepTimerPausesAtItsEndAndKeepsSettingOnlyWhenRepeating() {
        android.content.SharedPreferences prefs = service.getSharedPreferences("GeneralSettings", 0);
        play(0);
        // One minute is 60000 ms: playback is still playing at 59000 and paused at 60000, after
        // which the end is reset to -1 and the SleepTimer preference cleared.
        service.setSleepTimer(1, false);
        idle(59000);
        assertEquals(PlaybackState.STATE_PLAYING, state());
        idle(1000);
        assertEquals(PlaybackState.STATE_PAUSED, state());
        assertEquals(-1, service.sleepTimerEnd);
        assertFalse(prefs.getBoolean("SleepTimer", true));

        service.setPlaying(true);
        // A repeating timer still pauses at its end, but keeps the preference and the repeating
        // flag set.
        service.setSleepTimer(1, true);
        idle(60000);
        assertEquals(PlaybackState.STATE_PAUSED, state());
        assertTrue(prefs.getBoolean("SleepTimer", false));
        assertTrue(service.sleepTimerRepeating);
    }

    @Test
    public void queueIsSavedAndRestored() {
        play(3);
        File saved = new File(PlaylistRepository.getPreviousPlaylistStore().path);
        // Waits until all five queued ids are saved before clearing the in-memory tracks, so
        // restore must rebuild them from the file.
        Library.await(() -> saved.exists() && FileUtils.readIds(saved).size() == 5);
        queue.tracks.clear();

        Object[] restored = new Object[1];
        queue.restore(value -> restored[0] = value);
        Library.await(() -> restored[0] != null);
        // Restoring gives back the same titles in the same order, both in the queue and in
        // LibraryCache.queue.
        assertEquals(Library.titles(songs), Library.titles(queue.tracks));
        assertEquals(Arrays.asList("Alpha", "Blue", "Cold", "Dawn", "Echo"), Library.titles(LibraryCache.queue));
    }
}
