/*
 * Launches siteLocationCoroutine on construction, passing the API response and this launcher so it
 * can reach the callbacks, store and activity.
 */
package app.location

import app.dependencies.ForwardEventToHandlerI
import app.dependencies.SuspendBridgeH
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SiteLocationLauncher(
    locateSiteApiResponse: LocateSiteApiResponse,
    val successCallback:    SuspendBridgeH,
    val failureCallback:          ForwardEventToHandlerI,
    val locationStore: LocationStore
    )
{
    var activity: androidx.appcompat.app.d_2? = null

    init
    {

        // GlobalScope is not cancelled with any caller.
        GlobalScope.launch {
            siteLocationCoroutine(locateSiteApiResponse,this@SiteLocationLauncher)
        }

    }
}
