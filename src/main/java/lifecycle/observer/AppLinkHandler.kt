/*
 * Holds a single volatile started flag.
 */
package lifecycle.observer

/** Whether its owner's lifecycle is between ON_START and ON_STOP, as StartStopObserver sets it. */
class AppLinkHandler {
    /**
     * Volatile, so a write on one thread is seen by reads on others.
     */
    @Volatile
    var started: Boolean = false
}
