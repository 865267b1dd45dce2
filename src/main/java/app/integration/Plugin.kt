/*
 * extras returns the very Bundle held in bundle, so the two always change together, and both start
 * null.
 */
package app.integration

import android.app.Activity
import android.os.Bundle

/**
 * A native screen that the app opens for URLs naming it. [bundle] holds the arguments of the last
 * URL that matched; they go into the launch intent as its extras.
 */
class Plugin(val name: String, val version: String, val activityClass: Class<out Activity>) {
    var bundle: Bundle? = null

    val extras: Bundle? get() = bundle
}
