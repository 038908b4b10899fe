/*
 * Appends the task's list of names to the fragment's queueTitles, then builds a vertical card list
 * over that same list and stores its adapter on the fragment. Because the adapter shares the list,
 * QueueUpdateRunnable can later insert into it and notify position 1. Until then that runnable
 * returns early.
 */
package app.ui.home;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.TaskExecutor;
import app.music.player.list.adapter.PlaylistAdapter;

import com.dailgon.miplayer.R;

import java.util.List;

/**
 * Receives the playlist names, newest first, and shows them as cards after the play queue.
 */
public final class StoreLoadRunnable implements TaskExecutor.ListCallback {

    public final PlaylistFragment fragment;
    public final View root;

    public StoreLoadRunnable(PlaylistFragment fragment, View root) {
        this.fragment = fragment;
        this.root = root;
    }

    @Override
    public void onResult(Object result) {
        // A null result still builds the list, over whatever titles the fragment already holds.
        if (result != null) fragment.queueTitles.addAll((List<String>) result);
        RecyclerView cards = root.findViewById(R.id.playlist_cards);
        cards.setLayoutManager(new LinearLayoutManager(root.getContext()));
        fragment.playlistAdapter = new PlaylistAdapter(fragment, fragment.queueTitles);
        cards.setAdapter(fragment.playlistAdapter);
    }
}
