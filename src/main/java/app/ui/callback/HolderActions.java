/*
 * Contract that reports either a selected RecyclerView holder or a selected position.
 */
package app.ui.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface HolderActions {

    void onHolderSelected(final RecyclerView.ViewHolder viewHolder);

    void onPositionSelected(final int position);

}
