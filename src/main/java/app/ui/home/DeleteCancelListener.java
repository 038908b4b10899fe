/*
 * Redraws the card at index, which brings back the card a swipe moved out of view, since the swipe
 * itself removed nothing.
 */
package app.ui.home;

import android.content.DialogInterface;

/**
 * Keeps the playlist: puts its swiped card back.
 */
public final class DeleteCancelListener implements DialogInterface.OnClickListener {

    public final PlaylistFragment fragment;
    public final int index;

    public DeleteCancelListener(PlaylistFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.playlistAdapter.notifyItemChanged(index);
    }
}
