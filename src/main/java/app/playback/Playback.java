/*
 * Declares the Playback interface that AudioPlayer implements, plus a nested Callback interface.
 */
package app.playback;

public interface Playback {

    /**
     * Callback declares no methods, so AudioPlayer casts its callback to PlaybackService for every
     * call.
     */
    interface Callback {
    }

}
