/*
 * Click listener that ignores the clicked view and calls closeNowPlaying on the Edge fragment it
 * was built with.
 */
package app.nowplaying.controls;

import android.view.View;

public final class EdgeCloseClickListener implements View.OnClickListener {
    public final EdgeNowPlayingFragment fragment;

    public EdgeCloseClickListener(EdgeNowPlayingFragment edgeNowPlayingFragment) {
        this.fragment = edgeNowPlayingFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.closeNowPlaying();
    }
}
