package app.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds the function that supplies this toolbar provider's content.
 */
public abstract class ToolbarProviderBase {
    public final Function0<Unit> provider;

    public ToolbarProviderBase(Function0 function0) {
        this.provider = function0;
    }

    /**
     * Always throws, so every instance must be built with a function.
     */
    public ToolbarProviderBase() {
        throw null;
    }
}
