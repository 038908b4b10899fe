package app.ui.callback;

import app.music.player.dialog.MenuItemState;

/**
 * Playlist change events: item added at an index, or moved between indices.
 */
public interface PlaylistListener {

    void onItemAdded(final int index, final MenuItemState itemState);

    void onItemMoved(final int oldIndex, final int newIndex);

}
