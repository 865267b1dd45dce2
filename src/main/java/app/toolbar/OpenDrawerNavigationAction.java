/*
 * The constructor forwards the click function, kept by the base class as onClick.
 */
package app.toolbar;

import kotlin.jvm.functions.Function0;

/**
 * Marker subtype; it differs from the others only by its class.
 */
public final class OpenDrawerNavigationAction extends ToolbarNavigationAction {
    public OpenDrawerNavigationAction(Function0 function0) {
        super(function0);
    }
}
