/*
 * Receives a background list result for the home screen and, only when it is non-empty, posts a
 * NewInLibraryRunnable to the root view's next animation frame so the section is built on the
 * view's thread.
 */
package app.ui.home;

import android.view.View;

import app.TaskExecutor;

import java.util.List;

public final class ListLoadedCallback implements TaskExecutor.ListCallback {

    public final HomeFragment home;
    public final View root;

    @Override
    public final void onResult(Object data) {
        HomeFragment home = this.home;
        View root = this.root;
        List items = (List)data;
        if(items != null && !items.isEmpty()) {
            root.postOnAnimation(new NewInLibraryRunnable(home, root, items));
        }
    }

    public ListLoadedCallback(HomeFragment home, View root) {
        this.home = home;
        this.root = root;
    }
}
