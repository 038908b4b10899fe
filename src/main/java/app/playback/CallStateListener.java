package app.playback;

import android.media.session.PlaybackState;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses playback on an incoming call and resumes it on returning to idle, only when it was this
 * listener that paused it.
 */
public class CallStateListener extends PhoneStateListener {

    public final AudioPlayer owner;
    public boolean pausedByCall;

    public CallStateListener(AudioPlayer owner) {
        super();
        this.pausedByCall = false;
        this.owner = owner;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // incoming call should pause the song if it is playing
                if (owner.playState == PlaybackState.STATE_PLAYING) pausedByCall = true;
                ((PlaybackService) owner.callback).setPlaying(false);
                break;

            case TelephonyManager.CALL_STATE_IDLE:
                // we left off the call with playback paused, pick it back up
                if (pausedByCall)
                    ((PlaybackService) owner.callback).setPlaying(true);
                // Cleared on every idle so a later idle without a ring never resumes playback.
                pausedByCall = false;
                break;
        }
    }

}
