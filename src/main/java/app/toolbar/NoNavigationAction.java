/*
 * Supplies one shared action whose click function only returns Unit; the public constructor still
 * lets callers make others with their own function.
 */
package app.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NoNavigationAction extends ToolbarNavigationAction {
    /**
     * Shared default whose click does nothing; the toolbar shows no navigation button for it.
     */
    public static final NoNavigationAction INSTANCE = new NoNavigationAction(() -> Unit.INSTANCE);

    public NoNavigationAction(Function0 function0) {
        super(function0);
    }
}
