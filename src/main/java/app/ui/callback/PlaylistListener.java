package app.ui.callback;

import app.music.player.dialog.MenuItemState;

/**
 * Option sheet events: a row with this id is shown and takes its current value, or a value is
 * chosen for it.
 */
public interface PlaylistListener {

    void onOptionShown(final int id, final MenuItemState itemState);

    void onOptionChosen(final int id, final int value);

}
