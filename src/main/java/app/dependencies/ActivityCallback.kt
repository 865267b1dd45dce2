/*
 * Single-method interface called with operator syntax as callback(path).
 */
package app.dependencies

/**
 * Finds the position of the content stack (the tab) that a path names; null when no stack has it.
 */
fun interface ActivityCallback {
    operator fun invoke(path: String): Int?
}
