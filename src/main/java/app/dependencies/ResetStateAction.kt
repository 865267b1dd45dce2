/*
 * Not suspending, so it runs inline on the caller's thread.
 */
package app.dependencies

/**
 * Run by a content stack when the back button pops an entry.
 */
fun interface ResetStateAction {
    operator fun invoke()
}
