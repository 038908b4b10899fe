/*
 * Click listener that ignores the clicked view and forwards each click to toggleFavourite on the
 * Stylish fragment it holds.
 */
package app.nowplaying.controls;

import android.view.View;

public final class StylishFavouriteClickListener implements View.OnClickListener {
    public final StylishNowPlayingFragment fragment;

    public StylishFavouriteClickListener(StylishNowPlayingFragment stylishNowPlayingFragment) {
        this.fragment = stylishNowPlayingFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.toggleFavourite();
    }
}
