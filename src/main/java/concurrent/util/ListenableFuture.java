/*
 * Extends Future with a way to register a Runnable paired with the Executor that should run it.
 */
package concurrent.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {
    void addListener(Runnable runnable, Executor executor);
}
