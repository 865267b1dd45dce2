/*
 * Wraps a Runnable so that both run and toString go straight to the delegate, which must not be
 * null.
 */
package app.bridge;

public final class ForwardingRunnable implements Runnable {
    public final Runnable delegate;

    public ForwardingRunnable(final Runnable delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        delegate.run();
    }

    @Override
    public final String toString() {
        return delegate.toString();
    }
}
