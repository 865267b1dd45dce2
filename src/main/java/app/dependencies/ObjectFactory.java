/*
 * Creates a new object on each invoke, chosen by kind: a lifecycle monitor for 0, an empty
 * insertion-ordered set for 1, and a toolbar view-model binder for any other kind.
 */
package app.dependencies;

import java.util.LinkedHashSet;

import activity.ActivityLifecycleMonitor;
import app.toolbar.ToolbarViewModelBinder;
import kotlin.jvm.functions.Function0;

public final class ObjectFactory implements Function0 {
    public final int kind;

    public ObjectFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new ActivityLifecycleMonitor();
            case 1:
                return new LinkedHashSet<>();
            default:
                return new ToolbarViewModelBinder();
        }
    }
}
