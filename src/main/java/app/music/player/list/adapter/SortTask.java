package app.music.player.list.adapter;

import android.os.Handler;

import app.model.Track;
import app.music.query.SortOrder;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts a copy of the adapter's songs off the main thread, then shows it through the handler.
 */
public final class SortTask implements Runnable {

    public final TrackListAdapter adapter;
    public final SortOrder sortOrder;
    public final Handler handler;

    public SortTask(TrackListAdapter adapter, SortOrder sortOrder, Handler handler) {
        this.adapter = adapter;
        this.sortOrder = sortOrder;
        this.handler = handler;
    }

    @Override
    public void run() {
        // A copy, so the list the adapter shows is never reordered while the sort runs.
        List<Track> sorted = new ArrayList<>(adapter.items);
        AppUtils.sort(sorted, sortOrder);
        // The swap and refresh happen on the handler's thread, so the adapter changes only there.
        handler.post(() -> {
            adapter.items = sorted;
            adapter.notifyDataSetChanged();
        });
    }
}
