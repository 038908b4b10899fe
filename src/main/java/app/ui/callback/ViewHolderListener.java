/*
 * Contract told when a RecyclerView holder is updated, with its adapter position and whether it is
 * selected.
 */
package app.ui.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderListener {

    void onHolderUpdated(final RecyclerView.ViewHolder viewHolder, final int adapterPosition, final boolean isSelected);

}
