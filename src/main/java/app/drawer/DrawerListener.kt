/*
 * Through DrawerListenerRegistry, only finished transitions reach it, never slide offsets.
 */
package app.drawer

/**
 * Told when a drawer has finished opening or closing.
 */
interface DrawerListener {
    fun onOpenChanged(isOpen: Boolean)
}
