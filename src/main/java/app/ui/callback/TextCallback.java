/*
 * Single-method contract that receives a text result as a string.
 */
package app.ui.callback;

public interface TextCallback {

    void onText(final String result);

}
