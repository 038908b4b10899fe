/*
 * Drag contract: decides whether an item may move between two positions, and reports a dismissed
 * item's adapter position.
 */
package app.ui.callback;

public interface DragCallback {

    boolean canDrop(final int oldPosition, final int newPosition);

    void onDismissed(final int adapterPosition);
}
