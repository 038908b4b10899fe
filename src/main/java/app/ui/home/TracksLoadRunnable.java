/*
 * Copies and sorts the library on the calling thread, then posts the view work to the UI thread.
 * There it builds a grid with fragment.columnCount columns, stores the layout manager and adapter
 * on the fragment, and scrolls back to the saved position.
 */
package app.ui.home;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Track;
import app.music.player.list.adapter.TrackListAdapter;
import app.util.AppUtils;

import com.dailgon.miplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts the library by the page's order off the main thread, then fills the page's grid.
 */
public final class TracksLoadRunnable implements Runnable {

    public final LibraryFragment fragment;
    public final List<Track> library;
    public final View root;

    public TracksLoadRunnable(LibraryFragment fragment, List<Track> library, View root) {
        this.fragment = fragment;
        this.library = library;
        this.root = root;
    }

    @Override
    public void run() {
        // Sorting a copy leaves the caller's list in its own order.
        List<Track> sorted = new ArrayList<>(library);
        AppUtils.sort(sorted, fragment.sortOrder);
        root.post(() -> {
            RecyclerView grid = root.findViewById(R.id.library_grid);
            fragment.layoutManager = new GridLayoutManager(root.getContext(), fragment.columnCount);
            fragment.sortModel = new TrackListAdapter(fragment.getLayoutInflater(), sorted, fragment.sortOrder, fragment);
            grid.setLayoutManager(fragment.layoutManager);
            grid.setAdapter(fragment.sortModel);
            // The scroll comes after the adapter is set, so the position counts within the new
            // sorted list.
            fragment.layoutManager.scrollToPosition(fragment.scrollPosition);
        });
    }
}
