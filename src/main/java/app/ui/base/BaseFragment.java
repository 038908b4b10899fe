package app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base class for the main fragments.
 *
 * <p><b>Each subclass must return a valid title representing the page when requested.</b></p>
 *
 */
public abstract class BaseFragment
        extends Fragment {

    public boolean hasMenu = true;

    public abstract String getTitle(Context context);

    @Override
    public void onViewCreated(View view, Bundle saved) {
        // Fill the view on the next animation frame.
        view.postOnAnimation(() -> populate(view));
    }

    public abstract void populate(View root);

    /**
     * Shows the page's actions; does nothing by default.
     */
    public void showActions() {}
}
