/*
 * An Executor that runs each task at once on the calling thread, without queuing; INSTANCE is a
 * shared instance.
 */
package location.internal;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public static final DirectExecutor INSTANCE = new DirectExecutor();

    @Override
    public final void execute(Runnable runnable) {
        runnable.run();
    }
}
