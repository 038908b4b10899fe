/*
 * Single-method contract for being notified that some work has completed.
 */
package app.ui.callback;

public interface Callback {

    void onComplete();

}
