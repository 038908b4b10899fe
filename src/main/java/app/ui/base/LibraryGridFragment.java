package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dailgon.miplayer.R;

/**
 * Base class for column fragments that show their data in the library layout.
 *
 * <p>The columns are set up before the layout is inflated.</p>
 */
public abstract class LibraryGridFragment
        extends ColumnFragment {

    /**
     * Same order as GridFragment: columns and sort id are read first, then fragment_library is
     * inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        initColumns();
        return inflater.inflate(R.layout.fragment_library, container, false);
    }
}
