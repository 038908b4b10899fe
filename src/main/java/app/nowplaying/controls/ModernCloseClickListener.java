/*
 * Click listener that ignores the clicked view and calls closeNowPlaying on the Modern fragment it
 * was built with.
 */
package app.nowplaying.controls;

import android.view.View;

public final class ModernCloseClickListener implements View.OnClickListener {
    public final ModernNowPlayingFragment fragment;

    public ModernCloseClickListener(ModernNowPlayingFragment modernNowPlayingFragment) {
        this.fragment = modernNowPlayingFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.closeNowPlaying();
    }
}
