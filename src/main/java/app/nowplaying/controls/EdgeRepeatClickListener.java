/*
 * Click listener that ignores the clicked view and forwards each click to toggleRepeat on the Edge
 * fragment it holds.
 */
package app.nowplaying.controls;

import android.view.View;

public final class EdgeRepeatClickListener implements View.OnClickListener {
    public final EdgeNowPlayingFragment fragment;

    public EdgeRepeatClickListener(EdgeNowPlayingFragment edgeNowPlayingFragment) {
        this.fragment = edgeNowPlayingFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.toggleRepeat();
    }
}
