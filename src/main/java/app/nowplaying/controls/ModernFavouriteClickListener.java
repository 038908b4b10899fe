/*
 * Click listener that ignores the clicked view and forwards each click to toggleFavourite on the
 * Modern fragment it holds.
 */
package app.nowplaying.controls;

import android.view.View;

public final class ModernFavouriteClickListener implements View.OnClickListener {
    public final ModernNowPlayingFragment fragment;

    public ModernFavouriteClickListener(ModernNowPlayingFragment modernNowPlayingFragment) {
        this.fragment = modernNowPlayingFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.toggleFavourite();
    }
}
