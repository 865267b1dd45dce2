/*
 * Kinds are singletons, and each one prints and hashes by its simple class name.
 */
package app.serial

sealed class SerialKind {
    final override fun toString(): String {
        return this::class.simpleName!!
    }

    /**
     * Derived from toString(), so "ListKind" always hashes alike.
     */
    final override fun hashCode(): Int {
        return toString().hashCode()
    }

    object ListKind : SerialKind()
    object ClassKind : SerialKind()
}
