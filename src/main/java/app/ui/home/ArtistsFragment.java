/*
 * Reuses the album page's grid, loading, options and column handling. It changes only the
 * preference key, the default sort, the query, and the tap, which asks the main activity to show
 * the chosen artist's albums.
 */
package app.ui.home;

import android.content.ContentResolver;
import android.content.Context;
import android.view.View;

import app.MainActivity;
import app.model.ArtistEntry;
import app.music.query.ArtistsQueryTask;
import app.music.query.SortOrder;

import com.dailgon.miplayer.R;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Artist cards; a tap opens the artist's albums. Sort ids are 3200 to 3203, the
 * ArtistSortOrder values in order.
 */
public class ArtistsFragment extends AlbumsFragment {

    @Override
    public String key() { return "Artists"; }

    @Override
    public int defaultSortOrder() { return 3200; }

    @Override
    public Callable<List> query(ContentResolver resolver) {
        // Same scheme as the albums with base 3200: 3202 gives ALBUMS_ASC.
        return (Callable) new ArtistsQueryTask(resolver, SortOrder.ArtistSortOrder.values()[sortOrderId - 3200]);
    }

    @Override
    public void onItemClick(View view, int position) {
        ArtistEntry artist = (ArtistEntry) items.get(position);
        ((MainActivity) requireActivity()).showArtist(artist.artistId, artist.name);
    }

    @Override
    public String getTitle(Context context) {
        // Computed once and cached, so later calls ignore the context they pass.
        if (title == null) title = context.getString(R.string.nav_artists);
        return title;
    }
}
