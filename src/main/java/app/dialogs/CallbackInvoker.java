package app.dialogs;

import app.callbacks.DialogCallback;

/**
 * Defers function.invoke(argument) until invoke is called, and always returns k5.w_2.a.
 */
public final class CallbackInvoker implements x5.a_2 {
    public final DialogCallback function;
    public final DialogRequest argument;

    public CallbackInvoker(final DialogCallback function, final DialogRequest argument) {
        this.function = function;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        this.function.invoke(this.argument);
        return k5.w_2.a;
    }
}
