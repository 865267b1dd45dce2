/*
 * Empties the app's cache directory on demand.
 */
package cache

import android.content.Context

/** The app's cached files (its cache directory), which an app switch drops. */
object AppCache {
    /** Deletes everything under the app's cache directory; the directory stays. */
    @JvmStatic
    fun reset(context: Context) {
        // An unreadable directory lists as null and nothing is deleted. Failed deletions are
        // ignored.
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
