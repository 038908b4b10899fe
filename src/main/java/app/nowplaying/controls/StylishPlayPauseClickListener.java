/*
 * Click listener that ignores the clicked view and forwards each click to togglePlayPause on the
 * Stylish fragment it holds.
 */
package app.nowplaying.controls;

import android.view.View;

public final class StylishPlayPauseClickListener implements View.OnClickListener {
    public final StylishNowPlayingFragment fragment;

    public StylishPlayPauseClickListener(StylishNowPlayingFragment stylishNowPlayingFragment) {
        this.fragment = stylishNowPlayingFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.togglePlayPause();
    }
}
