/*
 * Shows the playlist page, a play-queue entry followed by the playlist files in the store folder.
 * populate puts the queue label first in the title list, lists the store's files on a background
 * task, and starts a FileObserver so each file created later is posted to the view as a
 * QueueUpdateRunnable. The observer is stopped in onDestroyView, so populate must have run before
 * then. Deleting asks for confirmation, except for the entry at index 0, which is refused.
 */
package app.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.os.FileObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.TaskExecutor;
import app.music.player.dialog.OptionsSheet;
import app.music.player.list.adapter.PlaylistAdapter;
import app.ui.callback.ItemChangeListener;
import app.ui.callback.Placeholder;
import app.music.player.model.ActionItem;
import app.store.tasks.PlaylistStore;
import app.store.tasks.ListFilesTask;
import app.store.tasks.PlaylistRepository;
import app.ui.base.BaseFragment;

import com.dailgon.miplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Root container of the "Playlist" folders.
 * It has the queue item plus all of the created playlist folders.
 * Playlists other than the default one can be deleted.
 */
public class PlaylistFragment
        extends BaseFragment
        implements Placeholder, ItemChangeListener {

    public String title = null;
    public FileObserver fileObserver;
    public PlaylistAdapter playlistAdapter;
    public List<String> queueTitles;

    /**
     * Adapter position of the default entry, which confirmDelete refuses to remove.
     */
    public static final int DEFAULT_ID = 0;

    @Override
    public void onDestroyView() {
        fileObserver.stopWatching();
        super.onDestroyView();
    }

    @Override
    public void showActions() {
        List<ActionItem> items = new ArrayList<>();
        String title = getString(R.string.create_playlist);
        // Id 4000 is the only action offered; CreatePlaylistListener receives the choice.
        items.add(new ActionItem(4000, title, R.drawable.ic_playlist_add));

        OptionsSheet sheet = new OptionsSheet(items, new CreatePlaylistListener(this));
        sheet.show(requireFragmentManager(), OptionsSheet.TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle saved) {
        return inf.inflate(R.layout.fragment_playlist_cards, container, false);
    }

    @Override
    public void populate(View v) {
        // A new list is made on each call, with the queue label first, so repeated populate calls
        // do not duplicate it.
        queueTitles = new ArrayList<>();
        queueTitles.add(getString(R.string.playlist_play_queue));

        PlaylistStore store = PlaylistRepository.getPlaylistStore();
        StoreLoadRunnable callback = new StoreLoadRunnable(this, v);
        TaskExecutor.execute(new ListFilesTask(store, callback));

        String path = PlaylistRepository.getPlaylistStore().path;

        // Watch the store folder for newly created files.
        fileObserver = new FileObserver(new File(path).getAbsolutePath(), FileObserver.CREATE) {
            @Override
            public void onEvent(int event, String path) {
                // onEvent runs on the observer's own thread, so the update is posted to the view;
                // a null path carries no file name and is ignored.
                if(path != null) v.post(new QueueUpdateRunnable(PlaylistFragment.this, path));
            }
        };
        fileObserver.startWatching();
    }

    @Override
    public void confirmDelete(Object item, int index) {
        String title = (String)item;
        if(index == DEFAULT_ID) {
            String msg = getString(R.string.cannot_delete_default_playlist);
            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
            // Notifying the item change makes the adapter rebind that row after the refused
            // delete.
            playlistAdapter.notifyItemChanged(index);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.playlist_delete_dialog_title));
        // Both buttons receive the fragment and the row index through their listeners.
        builder.setPositiveButton(getString(R.string.yes), new DeleteConfirmListener(this, index));
        builder.setNegativeButton(getString(R.string.cancel), new DeleteCancelListener(this, index));
        builder.create().show();
    }

    @Override
    public void onRangeMoved(int old, int size) {}

    @Override
    public String getTitle(Context context) {
        if(title == null) title = context.getString(R.string.nav_playlist);
        return title;
    }
}
