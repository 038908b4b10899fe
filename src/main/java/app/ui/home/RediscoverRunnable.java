/*
 * Builds the rediscover home section from a list of track references. It inflates the title and
 * list stubs, shows the items in a horizontal, fixed-size RecyclerView through a CardAdapter, and
 * sends card taps to SongClickListener.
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

public final class RediscoverRunnable implements Runnable {

    public final HomeFragment home;
    public final View root;
    public final List tracks;

    @Override
    public final void run() {
        HomeFragment home = this.home;
        View root = this.root;
        List tracks = this.tracks;
        ViewStub titleStub = root.findViewById(R.id.stub_rediscover_title);
        // Each stub is inflated once and replaced in the hierarchy, so this must run at most once
        // per root view.
        MaterialTextView title = (MaterialTextView) titleStub.inflate();
        title.setText(home.getString(R.string.rediscover));
        ViewStub listStub = root.findViewById(R.id.stub_rediscover_list);
        RecyclerView list = (RecyclerView) listStub.inflate();
        LinearLayoutManager layoutManager = new LinearLayoutManager(list.getContext(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        LayoutInflater inflater = home.getLayoutInflater();
        // The listener and the adapter share one list, so a tapped position indexes the same
        // TrackRef that the card shows.
        SongClickListener listener = new SongClickListener(home, tracks);
        list.setAdapter(new CardAdapter(inflater, tracks, listener));
    }

    public RediscoverRunnable(HomeFragment home, View root, List tracks) {
        this.home = home;
        this.root = root;
        this.tracks = tracks;
    }
}
