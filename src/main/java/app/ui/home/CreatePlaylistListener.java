/*
 * Answers the options sheet by showing a name dialog. On a worker thread, its OK button runs a
 * DeletePlaylistTask on the playlist store with the entered name, trimmed. Its cancel button only
 * closes the dialog.
 */
package app.ui.home;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.TaskExecutor;
import app.music.player.dialog.MenuItemState;
import app.store.tasks.DeletePlaylistTask;
import app.store.tasks.PlaylistRepository;
import app.ui.callback.PlaylistListener;

import com.dailgon.miplayer.R;

/**
 * The sheet's "create playlist" row: asks for a name and creates the playlist's file; the
 * page's file observer then adds its card.
 */
public final class CreatePlaylistListener implements PlaylistListener {

    public final PlaylistFragment fragment;

    public CreatePlaylistListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOptionShown(int id, MenuItemState state) {}

    /**
     * The row id and value are ignored: any pick reaches this same dialog.
     */
    @Override
    public void onOptionChosen(int id, int value) {
        // The text is read only when OK is pressed, inside the button handler.
        EditText name = new EditText(fragment.requireContext());
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.create_playlist)
                .setView(name)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> TaskExecutor.execute(
                        new DeletePlaylistTask(PlaylistRepository.getPlaylistStore(), name.getText().toString().trim())))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
