/*
 * Callback that takes no arguments and returns nothing, run through execute.
 */
package app.map.style;

public interface ActionCallback {
    void execute();
}
