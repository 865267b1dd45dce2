/*
 * The Function0 given at construction is kept as the final public onClick field, and a click on
 * the navigation button invokes it.
 */
package app.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds the function that the toolbar's navigation button runs when clicked.
 */
public abstract class ToolbarNavigationAction {
    public final Function0<Unit> onClick;

    public ToolbarNavigationAction(Function0 function0) {
        this.onClick = function0;
    }

    /**
     * Always throws, so every instance must be built with a function.
     */
    public ToolbarNavigationAction() {
        throw null;
    }
}
