/*
 * Removes the title at index from the page's queueTitles, deletes the file of that name under the
 * playlist store's path, and tells the adapter the card at index is gone. The index must still
 * match both the list and the adapter.
 */
package app.ui.home;

import android.content.DialogInterface;

import app.store.tasks.PlaylistRepository;
import app.util.FileUtils;

import java.io.File;

/**
 * Deletes the playlist file of the card at index, and its card.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final PlaylistFragment fragment;
    public final int index;

    public DeleteConfirmListener(PlaylistFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = fragment.queueTitles.remove(index);
        FileUtils.delete(new File(PlaylistRepository.getPlaylistStore().path + name));
        fragment.playlistAdapter.notifyItemRemoved(index);
    }
}
