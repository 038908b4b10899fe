package app.ui.callback;

/**
 * Reports list changes: an item at an index to confirm the delete of, or a moved range.
 */
public interface ItemChangeListener<V> {

    void confirmDelete(final V item, final int index);

    void onRangeMoved(final int fromIndex, final int toIndex);

}
