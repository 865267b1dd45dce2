package app.util.concurrent;

import dispatch.DefaultDelay;
import dispatch.Delay;
import dispatch.Disposable;
import dispatch.MainDispatcher;
import execution.ExecutionContext;

public abstract class HandlerDispatcher extends MainDispatcher implements Delay {

    // timeouts are delegated to the default delay implementation
    @Override
    public Disposable invokeOnTimeout(long timeMillis, Runnable block, ExecutionContext context) {
        // Timeouts run on the shared default delay, not on this dispatcher's own handler.
        return DefaultDelay.INSTANCE.invokeOnTimeout(timeMillis, block, context);
    }
}
