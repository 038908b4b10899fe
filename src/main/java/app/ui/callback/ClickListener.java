/*
 * Contract for item clicks, giving the clicked view and its position.
 */
package app.ui.callback;

import android.view.View;

public interface ClickListener {

    void onItemClick(final View view, final int position);

}
