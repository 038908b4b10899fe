/*
 * Click listener that ignores the clicked view and calls closeNowPlaying on the Land fragment it
 * was built with.
 */
package app.nowplaying.controls;

import android.view.View;

public final class LandCloseClickListener implements View.OnClickListener {
    public final LandNowPlayingFragment fragment;

    public LandCloseClickListener(LandNowPlayingFragment landNowPlayingFragment) {
        this.fragment = landNowPlayingFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.closeNowPlaying();
    }
}
