/*
 * Turns the title list into cards; it handles their taps itself and hands their swipes to the
 * page. Position DEFAULT_ID plays a copy of the current queue. Any other card has its playlist
 * read and then deduplicated on worker threads, and the unique songs play from the first. A swipe
 * removes nothing here: the page's confirm dialog either removes the card or redraws it.
 */
package app.music.player.list.adapter;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.TaskExecutor;
import app.music.player.QueueManager;
import app.store.tasks.DeduplicatePlaylistTask;
import app.store.tasks.PlaylistRepository;
import app.store.tasks.PlaylistStore;
import app.store.tasks.ReadPlaylistTask;
import app.ui.callback.ClickListener;
import app.ui.home.PlaylistFragment;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlist cards: the play queue first, then the playlist files. A tap plays the queue or the
 * playlist, without its repeats; a swipe asks the page to confirm the delete.
 */
public class PlaylistAdapter extends CardAdapter implements ClickListener {

    public final PlaylistFragment fragment;

    /**
     * Drag directions are 0, so only left and right swipes reach this callback and onMove never
     * reorders anything.
     */
    public final ItemTouchHelper.SimpleCallback swipe = new ItemTouchHelper.SimpleCallback(0,
            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            int index = holder.getBindingAdapterPosition();
            fragment.confirmDelete(items.get(index), index);
        }
    };

    public PlaylistAdapter(PlaylistFragment fragment, List<String> titles) {
        // The adapter cannot pass itself before the super call, so the listener starts null and is
        // set to this just below.
        super(fragment.getLayoutInflater(), titles, null);
        this.fragment = fragment;
        this.listener = this;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        new ItemTouchHelper(swipe).attachToRecyclerView(view);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position == PlaylistFragment.DEFAULT_ID) {
            // A copy, so the list handed to playback does not change when the queue does; an empty
            // queue plays nothing.
            List queue = new ArrayList<>(QueueManager.instance.tracks);
            if (!queue.isEmpty()) AppUtils.playQueue(queue, 0);
            return;
        }
        PlaylistStore store = PlaylistRepository.getPlaylistStore();
        String name = (String) items.get(position);
        TaskExecutor.execute(new ReadPlaylistTask(store, name, tracks ->
                TaskExecutor.execute(new DeduplicatePlaylistTask(store, (List) tracks, name, unique -> {
                    // An empty list after deduplication plays nothing.
                    if (!((List) unique).isEmpty()) AppUtils.playQueue((List) unique, 0);
                }))));
    }
}
