/*
 * Keeps a fragment's column count and sort order id in step with the device orientation.
 * initColumns reads the current orientation, takes the matching column count and the saved sort
 * order from the subclass, and stores them in these fields. A later orientation change picks the
 * other count, hands it to setColumnCount so the subclass can save and apply it, and refreshes the
 * options menu.
 */
package app.ui.base;

import android.content.res.Configuration;

public abstract class ColumnFragment
        extends BaseFragment {

    public int sortOrderId;

    public int orientation;
    public int columnCount;

    /**
     * Different implementation of fetching the user's preferred grid size.
     */
    public abstract int getPortraitColumns();
    public abstract int getLandscapeColumns();
    public abstract int getSavedSortOrder();
    public abstract void setColumnCount(int orientation, int columns);

    public void initColumns() {
        orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            columnCount = getPortraitColumns();
        } else {
            columnCount = getLandscapeColumns();
        }
        sortOrderId = getSavedSortOrder();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int targetOrientation = newConfig.orientation;
        // Only a real orientation change reloads the count; any other configuration change goes
        // straight to the menu refresh.
        if(targetOrientation != orientation) {
            orientation = targetOrientation;
            if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                columnCount = getLandscapeColumns();
            } else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                columnCount = getPortraitColumns();
            }
            setColumnCount(orientation, columnCount);
        }
        if(getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }
}
