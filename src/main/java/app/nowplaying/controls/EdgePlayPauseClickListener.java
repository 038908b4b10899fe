/*
 * Click listener that ignores the clicked view and forwards each click to togglePlayPause on the
 * Edge fragment it holds.
 */
package app.nowplaying.controls;

import android.view.View;

public final class EdgePlayPauseClickListener implements View.OnClickListener {
    public final EdgeNowPlayingFragment fragment;

    public EdgePlayPauseClickListener(EdgeNowPlayingFragment edgeNowPlayingFragment) {
        this.fragment = edgeNowPlayingFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.togglePlayPause();
    }
}
