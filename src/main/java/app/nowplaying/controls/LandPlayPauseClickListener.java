/*
 * Click listener that ignores the clicked view and forwards each click to togglePlayPause on the
 * Land fragment it holds.
 */
package app.nowplaying.controls;

import android.view.View;

public final class LandPlayPauseClickListener implements View.OnClickListener {
    public final LandNowPlayingFragment fragment;

    public LandPlayPauseClickListener(LandNowPlayingFragment landNowPlayingFragment) {
        this.fragment = landNowPlayingFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.togglePlayPause();
    }
}
