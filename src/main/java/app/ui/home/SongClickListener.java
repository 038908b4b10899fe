/*
 * Opens the track behind a tapped home card. The index is looked up in the shared list, whose
 * entries must be TrackRef, and the ref's id, index and list id go to openTrack.
 */
package app.ui.home;

import android.view.View;

import app.ui.callback.ClickListener;
import app.model.TrackRef;
import app.util.AppUtils;

import java.util.List;

public final class SongClickListener implements ClickListener {

    public final HomeFragment home;
    public final List items;

    @Override
    public final void onItemClick(View itemView, int index) {
        TrackRef ref = (TrackRef)items.get(index);
        AppUtils.openTrack(home.requireActivity(), itemView, ref.id, ref.index, ref.listId);
    }

    public SongClickListener(HomeFragment home, List items) {
        this.home = home;
        this.items = items;
    }
}
