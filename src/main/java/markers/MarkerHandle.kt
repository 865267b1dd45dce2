/*
 * A generic interface with one accessor for an optional marker of type E.
 */
package markers

/** A handle that may hold a marker; [marker] is null when it holds none. */
interface MarkerHandle<E> {
    fun marker(): E?
}
