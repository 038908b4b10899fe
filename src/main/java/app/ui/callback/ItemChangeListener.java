package app.ui.callback;

/**
 * Reports list changes: one item inserted at an index, or a moved range.
 */
public interface ItemChangeListener<V> {

    void onItemInserted(final V item, final int index);

    void onRangeMoved(final int fromIndex, final int toIndex);

}
