/*
 * Base class for a main-thread coroutine dispatcher that also implements Delay. Subclasses handle
 * dispatching, and timeouts go to the default delay.
 */
package app.util.concurrent;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.DefaultExecutorKt;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class HandlerDispatcher extends MainCoroutineDispatcher implements Delay {

    // timeouts are delegated to the default delay implementation
    @Override
    public DisposableHandle invokeOnTimeout(long timeMillis, Runnable block, CoroutineContext context) {
        // The default delay is looked up on every call. The returned handle comes from that
        // implementation, and disposing it cancels the timeout there.
        return DefaultExecutorKt.getDefaultDelay().invokeOnTimeout(timeMillis, block, context);
    }
}
