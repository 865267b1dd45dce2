package app.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToolbarProviderDefault extends ToolbarProviderBase {
    /**
     * Shared default whose supplier yields Unit, meaning no toolbar content.
     */
    public static final ToolbarProviderDefault INSTANCE = new ToolbarProviderDefault(() -> Unit.INSTANCE);

    public ToolbarProviderDefault(Function0 function0) {
        super(function0);
    }
}
