package app.ui.callback;

/**
 * Taps on a list of tracks: a click or a long click, with the track's position.
 */
public interface PageListener {

    void onTrackLongClick(final int position);

    void onTrackClick(final int position);

}
