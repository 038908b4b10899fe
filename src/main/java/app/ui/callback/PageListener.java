package app.ui.callback;

/**
 * Page events: scroll state changes and the index of the selected page.
 */
public interface PageListener {

    void onPageScrolled(final int state);

    void onPageSelected(final int index);

}
