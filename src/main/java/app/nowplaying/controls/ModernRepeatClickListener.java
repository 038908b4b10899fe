/*
 * Click listener that ignores the clicked view and forwards each click to toggleRepeat on the
 * Modern fragment it holds.
 */
package app.nowplaying.controls;

import android.view.View;

public final class ModernRepeatClickListener implements View.OnClickListener {
    public final ModernNowPlayingFragment fragment;

    public ModernRepeatClickListener(ModernNowPlayingFragment modernNowPlayingFragment) {
        this.fragment = modernNowPlayingFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.toggleRepeat();
    }
}
