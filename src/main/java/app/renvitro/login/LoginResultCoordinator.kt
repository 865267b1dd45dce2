/*
 * Holds the login state that the handlers and ShowLoginContentCoroutine share: the scope, the
 * providers, the waiter and the loginStarted flag. When it is constructed, it starts two
 * collectors in coroutineScope. Non-null login API responses go to AppLinkHandler. Activity
 * results go to ActivityResultHandler only when they are cancellations of request code 30.
 */
package app.renvitro.login

import activity.ActivityLifecycleMonitor
import activity.ActivityResult
import android.app.Activity
import app.dependencies.CurrentUrlProvider
import app.dependencies.EmitDefaultState
import app.dependencies.ExternalLoginPresenterCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class LoginResultCoordinator(
    val coroutineScope: CoroutineScope,
    val activityLifecycleMonitor: ActivityLifecycleMonitor,
    val loginUrlProvider: CurrentUrlProvider,
    loginApiResponse: StateFlow<*>,
    activityResult: SharedFlow<ActivityResult?>,
    val loginWaiter: ExternalLoginPresenterCollector,
    val onLoginStart: EmitDefaultState,
) {
    /**
     * ExternalLoginContentRequestHandler reads and sets this flag while holding this object's
     * lock. Any code that changes it elsewhere should take the same lock.
     */
    var loginStarted = false

    /**
     * The collectors run for as long as coroutineScope is alive, starting from the moment this
     * object is created.
     */
    init {
        loginApiResponse.filterNotNull()
            .onEach(AppLinkHandler(this))
            .launchIn(coroutineScope)
        activityResult.filterNotNull()
            // Only a cancelled result of the login request (code 30) gets through.
            .filter { it.requestCode == 30 && it.resultCode == Activity.RESULT_CANCELED }
            .onEach(ActivityResultHandler(this))
            .launchIn(coroutineScope)
    }
}
