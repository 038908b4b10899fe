/*
 * Contract for reporting a changed index, passed as an int named letter.
 */
package app.ui.callback;

public interface IndexListener {

    void onIndexChanged(final int letter);
}
