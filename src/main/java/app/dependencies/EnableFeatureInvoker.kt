/*
 * A single-method callable that performs one action and returns nothing.
 */
package app.dependencies

/** Turns a device feature on, such as a new biometric key for a login that asks for one. */
fun interface EnableFeatureInvoker {
    operator fun invoke()
}
