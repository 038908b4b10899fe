/*
 * Click listener that ignores the clicked view and calls closeNowPlaying on the Stylish fragment
 * it was built with.
 */
package app.nowplaying.controls;

import android.view.View;

public final class StylishCloseClickListener implements View.OnClickListener {
    public final StylishNowPlayingFragment fragment;

    public StylishCloseClickListener(StylishNowPlayingFragment stylishNowPlayingFragment) {
        this.fragment = stylishNowPlayingFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.closeNowPlaying();
    }
}
