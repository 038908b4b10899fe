package app.ui.home;

/**
 * Adds the card of a playlist file that was just created, as the newest one.
 */
public final class QueueUpdateRunnable implements Runnable {

    public final PlaylistFragment fragment;
    public final String name;

    public QueueUpdateRunnable(PlaylistFragment fragment, String name) {
        this.fragment = fragment;
        this.name = name;
    }

    @Override
    public void run() {
        // Does nothing until StoreLoadRunnable has built the adapter, and never adds a name that
        // is already listed.
        if (fragment.playlistAdapter == null || fragment.queueTitles.contains(name)) return;
        // Index 1 keeps the play queue card first, so queueTitles must already hold at least that
        // entry.
        fragment.queueTitles.add(1, name);
        fragment.playlistAdapter.notifyItemInserted(1);
    }
}
