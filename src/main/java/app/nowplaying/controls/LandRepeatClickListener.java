/*
 * Click listener that ignores the clicked view and forwards each click to toggleRepeat on the Land
 * fragment it holds.
 */
package app.nowplaying.controls;

import android.view.View;

public final class LandRepeatClickListener implements View.OnClickListener {
    public final LandNowPlayingFragment fragment;

    public LandRepeatClickListener(LandNowPlayingFragment landNowPlayingFragment) {
        this.fragment = landNowPlayingFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.toggleRepeat();
    }
}
