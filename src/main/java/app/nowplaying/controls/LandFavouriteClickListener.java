/*
 * Click listener that ignores the clicked view and forwards each click to toggleFavourite on the
 * Land fragment it holds.
 */
package app.nowplaying.controls;

import android.view.View;

public final class LandFavouriteClickListener implements View.OnClickListener {
    public final LandNowPlayingFragment fragment;

    public LandFavouriteClickListener(LandNowPlayingFragment landNowPlayingFragment) {
        this.fragment = landNowPlayingFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.toggleFavourite();
    }
}
