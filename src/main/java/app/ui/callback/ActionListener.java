/*
 * Contract for being told when an action starts and when it stops.
 */
package app.ui.callback;

public interface ActionListener {

    void onStart();

    void onStop();
}
