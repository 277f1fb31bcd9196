/*
 * Callback through which KeyboardAwareLayout reports each keyboard visibility change.
 */
package ui.keyboard;

public interface KeyboardListener {

    void onKeyboardChanged(KeyboardState state);
}
