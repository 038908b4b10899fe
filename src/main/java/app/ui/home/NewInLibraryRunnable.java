/*
 * Builds the "new in library" home section from a list of albums. It inflates the title and list
 * stubs, sets up a horizontal, fixed-size RecyclerView and attaches a CardAdapter whose taps open
 * the matching playlist.
 */
package app.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.music.player.list.adapter.CardAdapter;

import com.dailgon.miplayer.R;
import com.google.android.material.textview.MaterialTextView;

import java.util.List;

public final class NewInLibraryRunnable implements Runnable {

    public final HomeFragment home;
    public final View root;
    public final List albums;

    @Override
    public final void run() {
        HomeFragment home = this.home;
        View root = this.root;
        List albums = this.albums;
        ViewStub titleStub = root.findViewById(R.id.stub_new_in_store_title);
        // ViewStub.inflate replaces the stub in the hierarchy, so this must run at most once per
        // root view.
        MaterialTextView title = (MaterialTextView) titleStub.inflate();
        title.setText(home.getString(R.string.new_in_library));
        ViewStub listStub = root.findViewById(R.id.stub_new_in_store_list);
        RecyclerView list = (RecyclerView) listStub.inflate();
        LinearLayoutManager layoutManager = new LinearLayoutManager(list.getContext(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the list's own
        // size.
        list.setHasFixedSize(true);
        LayoutInflater inflater = home.getLayoutInflater();
        // Clicks are resolved against the same albums list the adapter shows.
        CardClickListener listener = new CardClickListener(home, albums);
        list.setAdapter(new CardAdapter(inflater, albums, listener));
    }

    public NewInLibraryRunnable(HomeFragment home, View root, List albums) {
        this.home = home;
        this.root = root;
        this.albums = albums;
    }
}
