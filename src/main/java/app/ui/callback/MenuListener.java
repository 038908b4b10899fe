/*
 * Menu event contract covering dismissal, a toggled check state, a changed count and a chosen
 * track.
 */
package app.ui.callback;

import app.model.Track;

public interface MenuListener {

    void onDismiss();

    void onToggle(boolean hasChecked);

    void onCountChanged(final int count);

    void onSongChosen(final Track song);

}
