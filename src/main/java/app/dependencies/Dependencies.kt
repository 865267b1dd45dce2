/*
 * Declares a single-method getter whose value is read only when get() runs.
 */
package app.dependencies

/** Getters that the process's dependencies hand to the request handlers. */
interface Dependencies {
    /** Gives the value that the handler reads when it runs (the app-scheme login: the page's URL). */
    fun interface ViewModelGetter {
        fun get(): Any?
    }
}
