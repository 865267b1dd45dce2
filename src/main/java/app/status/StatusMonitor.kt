/*
 * Carries no detail: a monitor must read the status again to learn what changed.
 */
package app.status

/** Is told when a [Status] it follows has changed. */
fun interface StatusMonitor {
    fun onStatusChanged()
}
