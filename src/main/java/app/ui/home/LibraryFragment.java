/*
 * Shows every track from the library cache in a grid whose column count and sort order the user
 * can change. populate either shows an empty-state message or converts the saved sort id and loads
 * the tracks on a background task. Choices from the options sheet come back through
 * onOptionChosen, which re-sorts or resizes the grid and saves the new value. A tap makes the
 * shown tracks the play queue, and a long press plays one track.
 */
package app.ui.home;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.GridLayoutManager;

import app.music.player.QueueManager;
import app.TaskExecutor;
import app.music.player.dialog.MenuItemState;
import app.music.player.dialog.OptionsSheet;
import app.music.query.LibraryCache;
import app.music.query.SortOrder;
import app.music.player.list.adapter.SortTask;
import app.music.player.list.adapter.TrackListAdapter;
import app.ui.callback.PageListener;
import app.ui.callback.PlaylistListener;
import app.model.Track;
import app.ui.base.LibraryGridFragment;
import app.util.AppUtils;

import com.dailgon.miplayer.R;
import com.google.android.material.textview.MaterialTextView;

import java.util.List;

/**
 * Loads and displays all the songs in the library in a grid.
 */
public class LibraryFragment
        extends LibraryGridFragment
        implements PageListener, PlaylistListener {

    public String title = null;
    public SortOrder sortOrder;
    public int scrollPosition;

    /**
     * While these are null, applySortOrder returns at once and setColumnCount only saves the
     * preference.
     */
    public TrackListAdapter sortModel;
    public GridLayoutManager layoutManager;

    public void applySortOrder(int id) {
        if(sortModel == null) return;
        // The first visible position is recorded before sorting, and the adapter's sortOrder is
        // set at once; the sorting itself runs through TaskExecutor with a Handler on the main
        // looper.
        scrollPosition = layoutManager.findFirstVisibleItemPosition();
        SortOrder order = sortModel.sortOrder = toSortOrder(id);
        Handler handler = new Handler(Looper.getMainLooper());
        TaskExecutor.execute(new SortTask(sortModel, order, handler));
        // The raw id, not the SortOrder, is stored, so getSavedSortOrder returns the same id on
        // the next start.
        AppUtils.putSortOrder(requireContext(), "LibrarySortOrder", id);
    }

    @Override
    public void onTrackLongClick(int p) {
        AppUtils.playTrack(requireActivity(), sortModel.items.get(p));
    }

    @Override
    public void onTrackClick(int p) {
        QueueManager queue = QueueManager.instance;
        // The whole adapter list becomes the queue, starting at the tapped position, and then the
        // queue's listener is told.
        queue.setQueue(sortModel.items, p);
        queue.listener.onQueueChanged();
    }

    @Override
    public void onOptionChosen(int id, int order) {
        // Option 2501 carries a sort id and re-sorts only when it differs from the current one;
        // option 3501 carries a column count, which is kept in columnCount and then saved and
        // applied for the current orientation.
        if(id == 2501) {
            if(sortOrderId != order) {
                sortOrderId = order;
                applySortOrder(order);
            }
        } else if(id == 3501) {
            setColumnCount(orientation, columnCount = order);
        }
    }

    @Override
    public void onOptionShown(int id, MenuItemState state) {
        if(id == 2501) state.value = sortOrderId;
        else if(id == 3501) state.value = columnCount;
    }

    @Override
    public void showActions() {
        // The ids here must match the ones handled in onOptionChosen and onOptionShown.
        OptionsSheet sheet = AppUtils.createOptions(requireActivity(), this,
                2501, 3501);
        sheet.show(requireFragmentManager(), OptionsSheet.TAG);
    }

    @Override
    public void populate(View root) {
        List<Track> library = LibraryCache.songs;
        // A null or empty cache inflates the no-tracks message from its stub and skips loading.
        if(library == null || library.isEmpty()) {
            ViewStub stub = root.findViewById(R.id.stub_no_tracks_found);
            MaterialTextView empty = (MaterialTextView) stub.inflate();
            empty.setText(getString(R.string.tracks_not_found));
            return;
        }
        sortOrder = toSortOrder(sortOrderId);
        TaskExecutor.execute(new TracksLoadRunnable(this, library, root));
    }

    public final SortOrder toSortOrder(int id) {
        // Ids 3000 to 3007 pair title, duration, date added and date modified, each ascending and
        // then descending; for example, 3003 gives DURATION_DESC, and any other id falls back to
        // TITLE_DESC.
        switch(id) {
            case 3000: return SortOrder.TITLE_ASC;
            case 3001: return SortOrder.TITLE_DESC;
            case 3002: return SortOrder.DURATION_ASC;
            case 3003: return SortOrder.DURATION_DESC;
            case 3004: return SortOrder.DATE_ADDED_ASC;
            case 3005: return SortOrder.DATE_ADDED_DESC;
            case 3006: return SortOrder.DATE_MODIFIED_ASC;
            case 3007: return SortOrder.DATE_MODIFIED_DESC;
        }
        return SortOrder.TITLE_DESC; // Default
    }

    @Override
    public String getTitle(Context context) {
        if(title == null) title = context.getString(R.string.nav_library);
        return title;
    }

    @Override
    public int getSavedSortOrder() {
        // Without an attached context, these getters return 3000 for the sort order, one portrait
        // column and two landscape columns, the same defaults passed to getInt.
        if(getContext() == null) return 3000;
        return AppUtils.getSortOrder(getContext(), "LibrarySortOrder");
    }

    @Override
    public int getPortraitColumns() {
        if(getContext() == null) return 1;
        return AppUtils.getInt(getContext(), "ColumnCountLibraryPortrait", 1);
    }

    @Override
    public int getLandscapeColumns() {
        if(getContext() == null) return 2;
        return AppUtils.getInt(getContext(), "ColumnCountLibraryLandscape", 2);
    }

    @Override
    public void setColumnCount(int orientation, int columns) {
        // For orientations other than portrait or landscape, nothing is saved, but the span count
        // is still set.
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            AppUtils.putPortraitCount(requireContext(), "ColumnCountLibraryPortrait", columns);
        } else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppUtils.putLandscapeCount(requireContext(), "ColumnCountLibraryLandscape", columns);
        }
        if(layoutManager == null) return;
        layoutManager.setSpanCount(columns);
    }

}
