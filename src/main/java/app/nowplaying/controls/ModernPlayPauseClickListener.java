/*
 * Click listener that ignores the clicked view and forwards each click to togglePlayPause on the
 * Modern fragment it holds.
 */
package app.nowplaying.controls;

import android.view.View;

public final class ModernPlayPauseClickListener implements View.OnClickListener {
    public final ModernNowPlayingFragment fragment;

    public ModernPlayPauseClickListener(ModernNowPlayingFragment modernNowPlayingFragment) {
        this.fragment = modernNowPlayingFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.togglePlayPause();
    }
}
