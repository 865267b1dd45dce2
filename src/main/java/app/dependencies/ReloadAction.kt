/*
 * A fun interface, so callers can pass a plain no-argument lambda.
 */
package app.dependencies

/** What a login handler runs before it handles a login request. */
fun interface ReloadAction {
    operator fun invoke()
}
