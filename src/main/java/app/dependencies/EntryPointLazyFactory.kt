/*
 * Builds one of four things on request, chosen by kind: 0 gives a content request context, 1 a
 * device metadata repository, 2 a navigation menu view model, and any other value runs a full
 * reset and returns Unit. Every dependency is read from the owner when the function is invoked,
 * not when the factory is made. The reset path clears stored preferences first, then cookies, then
 * any login fragment still shown.
 */
package app.dependencies

import android.content.pm.PackageManager
import app.cookies.ClearAllCookiesCoroutine
import app.integration.GlobalPreferences
import app.logging.DeviceMetadataRepository
import app.network.CookieHelper
import app.viewbinding.NavigationMenuViewModel
import content.ContentRequestContext
import com.welbemex.mapspeople.map.routing.RoutingTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Log2
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

internal class EntryPointLazyFactory(
    private val owner: EntryPointDependenciesImpl,
    private val kind: Int,
) : () -> Any? {

    override operator fun invoke(): Any? {
        return when (kind) {
            0 -> ContentRequestContext(owner.coroutineScope, owner.activityLifecycleMonitor::getActivity)
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val supplier = SharedPreferencesProvider(owner, 2) as () -> android.content.SharedPreferences
                val metaData = owner.appContext.run { packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA) }.metaData
                DeviceMetadataRepository(supplier, metaData)
            }
            2 -> {
                val config = owner.appConfig
                val siteTheme = owner.siteTheme
                NavigationMenuViewModel(config.navigationState, NavigationMenuFlow(siteTheme), NavigationMenuAction(owner, 0))
            }
            else -> {
                val appContext = owner.appContext
                val onReset = AppConfigResetter(owner, 2)
                val preferences = hashSetOf<String>()
                // Loads the cached site list from stored preferences only when it is not already
                // held in memory, before the global preferences that store it are cleared.
                if (GlobalPreferences.siteIdsJson == null) {
                    // This must come before the clear below, since clearing the global preferences
                    // removes the stored "SiteIdsList" string that names the sites whose
                    // preferences are cleared next.
                    GlobalPreferences.siteIdsJson = GlobalPreferences.getString("SiteIdsList", null)
                }
                // Clear the global, user and per-site preferences
                GlobalPreferences.getPreferences().edit().clear().apply()
                GlobalPreferences.getUserPreferences()?.edit()?.clear()?.apply()
                // A malformed stored string gives an empty object and a logged error, and a
                // missing string gives null; either way no per-site preferences are cleared.
                val siteList = try {
                    GlobalPreferences.siteIdsJson?.let { JSONObject(it) }
                } catch (exception: Exception) {
                    val fallback = JSONObject()
                    Log2.logError("getSiteListAsJSON Exception: $exception")
                    fallback
                }
                siteList?.let {
                    val keys = it.keys()
                    while (keys.hasNext()) {
                        preferences.add(keys.next() as String)
                    }
                }
                val it = preferences.iterator()
                while (it.hasNext()) {
                    GlobalPreferences.getSitePreferences(it.next())?.edit()?.clear()?.apply()
                }
                // The counter starts at 2, and the same completion object is handed to both the
                // cookie coroutine and CookieHelper.clearCookies.
                val remaining = AtomicInteger(2)
                val completion = RoutingTask(1, remaining, onReset)
                Log2.logInfo("clearing all cookies - RESET")
                val lock = CookieHelper.lock
                // The coroutine is launched only when CookieHelper has a lock; the lock is held
                // only while launch schedules the coroutine, not while the coroutine runs.
                if (lock != null) {
                    synchronized(lock) {
                        GlobalScope.launch(block = ClearAllCookiesCoroutine(completion))
                    }
                }
                CookieHelper.clearCookies(appContext, completion)

                val mPresenterLogin = owner.loginPresenter
                // The fragment is dismissed only while it is still added, and the reference is
                // dropped either way so a later reset never reaches a stale fragment.
                mPresenterLogin.cachedFragment?.takeIf { it.isAdded }?.dismiss()
                mPresenterLogin.cachedFragment = null
                Unit
            }
        }
    }
}
