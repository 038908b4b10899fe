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
    public final List tracks;

    @Override
    public final void run() {
        // Fields are copied to locals before use.
        HomeFragment home = this.home;
        View root = this.root;
        List tracks = this.tracks;
        // Each stub can inflate only once, so this runnable must run at most once per view.
        ViewStub stub1 = root.findViewById(R.id.stub_new_in_store_title);
        MaterialTextView tv = (MaterialTextView) stub1.inflate();
        tv.setText(home.getString(R.string.new_in_library));
        ViewStub stub2 = root.findViewById(R.id.stub_new_in_store_list);
        RecyclerView inflate = (RecyclerView) stub2.inflate();
        inflate.getContext();
        // The list scrolls horizontally and is not reversed.
        LinearLayoutManager l = new LinearLayoutManager(inflate.getContext(), LinearLayoutManager.HORIZONTAL, false);
        inflate.setLayoutManager(l);
        // setHasFixedSize marks the list size as independent of its contents.
        inflate.setHasFixedSize(true);
        LayoutInflater inf = home.getLayoutInflater();
        // Clicks are resolved against the same tracks list the adapter shows.
        CardClickListener listener = new CardClickListener(home, tracks);
        inflate.setAdapter(new CardAdapter(inf, tracks, listener));
    }

    public NewInLibraryRunnable(HomeFragment home, View root, List tracks) {
        this.home = home;
        this.root = root;
        this.tracks = tracks;
    }
}
