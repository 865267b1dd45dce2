/*
 * Adapts the framework's drawer callbacks to the single-method listener by subclassing
 * SimpleDrawerListener, whose other callbacks stay no-ops.
 */
package app.drawer

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

/**
 * Hooks a [DrawerListener] to a DrawerLayout: it hears true once a drawer is opened and false
 * once it is closed.
 */
object DrawerListenerRegistry {
    fun addListener(drawerLayout: DrawerLayout, listener: DrawerListener) {
        // Each call adds a separate adapter, so one listener added twice hears each change twice.
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) = listener.onOpenChanged(true)

            override fun onDrawerClosed(drawerView: View) = listener.onOpenChanged(false)
        })
    }
}
