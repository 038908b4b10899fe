/*
 * Opens the playlist for a tapped home card by looking up the index in the shared list, whose
 * entries must be PlaylistEntry, and passing that entry's id on.
 */
package app.ui.home;

import android.view.View;

import app.ui.callback.ClickListener;
import app.model.PlaylistEntry;
import app.util.AppUtils;

import java.util.List;

public final class CardClickListener implements ClickListener {

    public final HomeFragment home;
    public final List items;

    @Override
    public final void onItemClick(View itemView, int index) {
        AppUtils.openPlaylist(home.requireActivity(), itemView, ((PlaylistEntry)items.get(index)).id, -1L);
    }

    public CardClickListener(HomeFragment home, List items) {
        this.home = home;
        this.items = items;
    }
}
