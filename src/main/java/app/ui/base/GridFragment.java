package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dailgon.miplayer.R;

/**
 * Base class for column fragments that show their data in the grid layout.
 *
 * <p>The columns are set up before the layout is inflated.</p>
 */
public abstract class GridFragment
        extends ColumnFragment {

    /**
     * initColumns runs before inflation, so columnCount and sortOrderId are ready for populate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        initColumns();
        return inflater.inflate(R.layout.fragment_grid, container, false);
    }
}
