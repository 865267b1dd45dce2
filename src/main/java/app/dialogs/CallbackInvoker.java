/*
 * Packages a DialogCallback together with the DialogRequest it will receive, as a Kotlin
 * no-argument function that can be called later.
 */
package app.dialogs;

import app.callbacks.DialogCallback;

/**
 * Defers function.invoke(argument) until invoke is called, and always returns kotlin.Unit.INSTANCE.
 */
public final class CallbackInvoker implements kotlin.jvm.functions.Function0 {
    public final DialogCallback function;
    public final DialogRequest argument;

    public CallbackInvoker(final DialogCallback function, final DialogRequest argument) {
        this.function = function;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        // Each invoke call runs the callback again with the same stored request.
        this.function.invoke(this.argument);
        return kotlin.Unit.INSTANCE;
    }
}
