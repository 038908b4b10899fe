package app.media.player.ui.nowplaying.common;

import android.widget.SeekBar;

/**
 * Seeks the playing song to where the user lets go of the seek bar (in seconds).
 */
public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final BaseNowPlayingFragment fragment;

    public ProgressSeekListener(BaseNowPlayingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the progress tick from moving the thumb while it is held.
        fragment.userSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.userSeeking = false;
        // The bar's progress is in seconds.
        fragment.seekTo(seekBar.getProgress());
    }
}
