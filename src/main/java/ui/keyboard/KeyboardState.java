/*
 * The two keyboard visibility states passed to KeyboardListener.
 */
package ui.keyboard;

public enum KeyboardState {
    SHOW, HIDE
}
