/*
 * Loads album cards on a worker thread through a query picked by the saved sort id and by whether
 * an artist name was given. It shows them in a grid whose span comes from the saved column count.
 * The options sheet seeds its sort row with sortOrderId and its columns row with columnCount. A
 * new sort is saved and the cards reloaded; a new column count is saved for the current
 * orientation and applied to the layout manager. Subclasses change the preference key, default
 * sort, query, tap and title, and inherit the rest.
 */
package app.ui.home;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.TaskExecutor;
import app.model.AlbumEntry;
import app.music.player.dialog.MenuItemState;
import app.music.player.dialog.OptionsSheet;
import app.music.player.list.adapter.CardAdapter;
import app.music.query.AlbumsQueryTask;
import app.music.query.ArtistAlbumsTask;
import app.music.query.SortOrder;
import app.ui.base.GridFragment;
import app.ui.callback.ClickListener;
import app.ui.callback.PlaylistListener;
import app.util.AppUtils;

import com.dailgon.miplayer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Album cards: all albums, or one artist's when made for an artist. A tap plays the album.
 * Sort ids are 3100 to 3103, the AlbumSortOrder values in order.
 */
public class AlbumsFragment extends GridFragment implements PlaylistListener, ClickListener {

    public String title = null;
    public long artistId = -1;
    public String artistName;
    public List items = new ArrayList();
    public RecyclerView grid;
    public GridLayoutManager layoutManager;

    /**
     * The albums page of one artist; an id of -1 finds the artist by name.
     */
    public static AlbumsFragment of(long artistId, String artistName) {
        AlbumsFragment fragment = new AlbumsFragment();
        Bundle args = new Bundle();
        args.putLong("artistId", artistId);
        args.putString("artistName", artistName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        if (getArguments() != null) {
            artistId = getArguments().getLong("artistId", -1);
            artistName = getArguments().getString("artistName");
        }
    }

    public String key() { return "Albums"; }

    public int defaultSortOrder() { return 3100; }

    public Callable<List> query(ContentResolver resolver) {
        // The sort id less 3100 indexes AlbumSortOrder, so 3102 gives YEAR_ASC; an id outside 3100
        // to 3103 throws ArrayIndexOutOfBoundsException.
        SortOrder.AlbumSortOrder order = SortOrder.AlbumSortOrder.values()[sortOrderId - 3100];
        // Without an artist name the query covers every album; with one, both the id and the name
        // go to ArtistAlbumsTask.
        return (Callable) (artistName == null ? new AlbumsQueryTask(resolver, order)
                : new ArtistAlbumsTask(resolver, artistId, artistName, order));
    }

    @Override
    public void onItemClick(View view, int position) {
        AppUtils.openPlaylist(requireActivity(), view, ((AlbumEntry) items.get(position)).id, -1L);
    }

    @Override
    public String getTitle(Context context) {
        if (title == null) title = artistName != null ? artistName : context.getString(R.string.nav_albums);
        return title;
    }

    @Override
    public void populate(View root) {
        grid = (RecyclerView) root;
        layoutManager = new GridLayoutManager(root.getContext(), columnCount);
        grid.setLayoutManager(layoutManager);
        load();
    }

    public void load() {
        TaskExecutor.execute(query(requireContext().getContentResolver()), result -> {
            // A null result becomes an empty list, so the adapter and onItemClick can still index
            // it. The same list object goes to the adapter, so tap positions match.
            items = result == null ? new ArrayList() : (List) result;
            // The query may finish after the page has been detached, so the grid is filled only
            // while the fragment is still added.
            if (isAdded()) grid.setAdapter(new CardAdapter(getLayoutInflater(), items, this));
        });
    }

    @Override
    public void showActions() {
        OptionsSheet sheet = AppUtils.createOptions(requireActivity(), this, 2501, 3501);
        sheet.show(getParentFragmentManager(), OptionsSheet.TAG);
    }

    @Override
    public void onOptionShown(int id, MenuItemState state) {
        if (id == 2501) state.value = sortOrderId;
        else if (id == 3501) state.value = columnCount;
    }

    @Override
    public void onOptionChosen(int id, int value) {
        // A pick equal to the current sort neither saves nor reloads.
        if (id == 2501 && value != sortOrderId) {
            sortOrderId = value;
            AppUtils.putSortOrder(requireContext(), key() + "SortOrder", value);
            load();
        } else if (id == 3501) {
            // The assignment stores the new count in columnCount before the call, which then saves
            // it under the current orientation and sets the span.
            setColumnCount(orientation, columnCount = value);
        }
    }

    @Override
    public int getSavedSortOrder() {
        if (getContext() == null) return defaultSortOrder();
        // Stored under the key plus SortOrder, such as AlbumsSortOrder; without a context the
        // default is returned unread.
        return AppUtils.getInt(getContext(), key() + "SortOrder", defaultSortOrder());
    }

    @Override
    public int getPortraitColumns() {
        if (getContext() == null) return 2;
        return AppUtils.getInt(getContext(), "ColumnCount" + key() + "Portrait", 2);
    }

    @Override
    public int getLandscapeColumns() {
        if (getContext() == null) return 3;
        return AppUtils.getInt(getContext(), "ColumnCount" + key() + "Landscape", 3);
    }

    @Override
    public void setColumnCount(int orientation, int columns) {
        // Portrait and landscape keep separate counts, such as ColumnCountAlbumsLandscape; any
        // orientation other than landscape is saved as portrait.
        String side = orientation == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait";
        AppUtils.putInt(requireContext(), "ColumnCount" + key() + side, columns);
        if (layoutManager != null) layoutManager.setSpanCount(columns);
    }
}
