package app.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import app.music.player.QueueManager;
import app.model.Track;

import java.io.IOException;

/**
 * Wraps one MediaPlayer per track, plus audio focus, headphone-unplug and call-state handling;
 * callback must be a PlaybackService, since every use casts it.
 */
public class AudioPlayer implements Playback, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        AudioManager.OnAudioFocusChangeListener {

    public MediaPlayer mediaPlayer;

    public TelephonyManager telephonyManager;
    public PhoneStateListener phoneListener;

    public Callback callback;
    public final Context context;

    public int focusState;
    public final AudioManager audioManager;

    public final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()))
                ((PlaybackService) callback).setPlaying(false);
        }
    };

    public AudioFocusRequest focusRequest = null;
    public int playState = PlaybackState.STATE_NONE;
    public final QueueManager queue;

    /**
     * Starts at -99 and stop() sets -999, values that no real track id is expected to match, so
     * the next play() always prepares a fresh player.
     */
    public int currentSongId = -99;
    /**
     * Minus one means no saved position; seekAndStart only seeks for positive values below the
     * track duration.
     */
    public int seekPosition = -1;

    public boolean receiverRegistered = false;

    public Handler handler;

    /**
     * Set when the focus request is answered with a delay, so a later focus callback with no
     * player still starts playback.
     */
    public boolean focusDelayed = false;
    /**
     * One-shot: a false value leaves the next prepared track paused and is then reset to true.
     */
    public boolean playWhenReady = true;

    public AudioPlayer(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.handler = handler;
        queue = QueueManager.instance;
    }

    /**
     * Creates a new player on every call and prepares it synchronously, so onPrepared runs
     * seekAndStart for this track.
     */
    public final void prepareSong(Track track) {
        // prepare song to be played
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.reset();

        try {
            mediaPlayer.setDataSource(context, Uri.parse(track.uri));
            // ready playback
            mediaPlayer.prepare();
        } catch (IOException e) {
            // If the media file is missing from storage, skip to next track in queue.
            e.printStackTrace();
            // On a missing or unreadable file the queue advances by one instead of failing
            // playback.
            Toast.makeText(context, "Music file not found, playing next song in queue", Toast.LENGTH_LONG)
                    .show();
            ((PlaybackService) callback).skip((short) 1, false);
        }
    }

    /**
     * Same track id resumes or, under forceReplace, reloads; another id releases the old player
     * and loads the new one with the given seek and start flag.
     */
    public void play(int seekPos, boolean playWhenReady) {
        Track track = queue.current();
        // reset this inner flag
        focusDelayed = false;

        // An id match with neither paused nor forceReplace does nothing, as the track is taken to
        // be playing already.
        if (track.id == currentSongId) {
            // if paused resume playback, otherwise it's already playing
            if (playState == PlaybackState.STATE_PAUSED) {
                if (mediaPlayer != null) {
                    // Resumes from seekPosition, which a pause sets to the paused position.
                    seekAndStart(seekPosition);
                }
                // be can be null if coming from pause and mediaplayer has been released
                else
                    prepareSong(track);
            }

            // if force is true then a playing song is being replaced, so release and set new playback
            else if (queue.forceReplace) {
                releasePlayer();
                ((PlaybackService) callback).onTrackChanged(track);
                prepareSong(track);
            }
        } else {
            // different song, reset playback of current, set the new one
            releasePlayer();
            // Set after releasePlayer, which would otherwise clear it back to -1.
            seekPosition = seekPos;
            this.playWhenReady = playWhenReady;
            prepareSong(track);
            ((PlaybackService) callback).onTrackChanged(track);
            // Stored after prepareSong so a failed load that skips ahead can still change the
            // current id first.
            currentSongId = track.id;
        }

        // register the broadcast reciever, important event
        if (!receiverRegistered) {
            // The flag keeps repeated play() calls from registering the receiver twice; stop()
            // clears it.
            context.registerReceiver(noisyReceiver, noisyFilter);
            receiverRegistered = true;
        }

        // register the phone receiver
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A new listener replaces the one attached by the last play(); stop() detaches it.
        if (phoneListener != null) telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        phoneListener = new CallStateListener(this);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * A forced stop also gives up audio focus and reports STATE_STOPPED; a non-forced stop only
     * tears down the player and listeners.
     */
    public void stop(boolean force) {
        // abandon focus only when forcing a full stop
        if (force) {
            // On API 26 and above the stored AudioFocusRequest must be abandoned; the listener
            // form is the fallback when none was built.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (focusRequest != null) {
                    audioManager.abandonAudioFocusRequest(focusRequest);
                } else {
                    audioManager.abandonAudioFocus(this);
                }
            } else {
                audioManager.abandonAudioFocus(this);
            }
            // Focus is no longer held, so the next start asks for it again.
            focusState = AudioManager.AUDIOFOCUS_LOSS;
        }

        releasePlayer();
        // Differs from the initial -99, but either way no track id should match and force a
        // reload.
        currentSongId = -999;

        // unregister the broadcast reciever
        if (receiverRegistered) {
            context.unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }

        if (phoneListener != null)
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

        if (force) {
            playState = PlaybackState.STATE_STOPPED;
            ((PlaybackService) callback).onStateChanged(playState);
        }
    }

    /**
     * Clears the saved seek position even when no player exists.
     */
    public final void releasePlayer() {
        seekPosition = -1;

        if (mediaPlayer != null) {
            // stop, reset then release frees the native player; the field is nulled so later calls
            // see no player.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();

            mediaPlayer = null;
        }
    }

    /**
     * A position of 0, negative, or at or past the duration leaves the player where it is.
     */
    public final void seekAndStart(int position) {
        // if given a valid song position seek to it. Otherwise will restart the track
        if (position > 0 && position < mediaPlayer.getDuration())
            mediaPlayer.seekTo(position);

        if (playWhenReady) { // if should play perform additional opertaions to start
            // Focus is requested only when not currently held; a held focus starts at once.
            if (focusState != AudioManager.AUDIOFOCUS_GAIN) {
                int result;

                // Request audio focus for playback
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The request is built once and reused, so abandon in stop() passes the same
                    // object.
                    if (focusRequest == null) {
                        AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build();

                        focusRequest =
                                new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                        .setAudioAttributes(playbackAttributes)
                                        .setAcceptsDelayedFocusGain(true)
                                        .setOnAudioFocusChangeListener(this, handler)
                                        .build();
                    }
                    result = audioManager.requestAudioFocus(focusRequest);

                    // A delayed grant counts as not granted here: state becomes paused until
                    // onAudioFocusChange resumes it.
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                        // trigger a pause file for now to load, but set a flag to start as soon as focus is granted
                        focusDelayed = true;
                    }
                } else {
                    result = audioManager.requestAudioFocus(this,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                }

                boolean focusGranted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;

                if (!focusGranted) {
                    // go to pause state
                    playState = PlaybackState.STATE_PAUSED;
                }
                // otherwise we are good to play
                else {
                    mediaPlayer.start();
                    playState = PlaybackState.STATE_PLAYING;
                }
            }
            // we already have audio focus
            else {
                mediaPlayer.start();
                playState = PlaybackState.STATE_PLAYING;
            }
        } else {
            playState = PlaybackState.STATE_PAUSED;
            // reset the state for next time
            playWhenReady = true;
        }

        ((PlaybackService) callback).onStateChanged(playState);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // begin playback
        seekAndStart(seekPosition);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Only these four focus changes update focusState; any other value keeps the previous one.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                focusState = AudioManager.AUDIOFOCUS_GAIN;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                focusState = AudioManager.AUDIOFOCUS_LOSS;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                focusState = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                focusState = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                break;
        }

        // With no player, only a delayed request resumes playback, through setPlaying.
        if (mediaPlayer != null) {
            switch (focusState) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // resume playback
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    ((PlaybackService) callback).setPlaying(true);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    ((PlaybackService) callback).setPlaying(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Ducks to 20 percent volume; a later gain restores full volume.
                    mediaPlayer.setVolume(0.2f, 0.2f);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // pause, we may be gaining focus shortly
                    ((PlaybackService) callback).setPlaying(false);
                    break;
            }
        }
        // the first time focus is granted with a delay we need to start playing immediately
        else if (focusDelayed)
            ((PlaybackService) callback).setPlaying(true);
    }

    // Application Callback Handlers

    @Override
    public void onCompletion(MediaPlayer mp) {
        // when a song finishes tell the activity to call the next song
        stop(false);
        ((PlaybackService) callback).skip((short) 1, false);
    }
}
