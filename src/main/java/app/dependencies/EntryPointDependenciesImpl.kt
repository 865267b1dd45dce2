/*
 * Helpers that wrap EntryPointDependenciesImpl members and their collaborators as function values,
 * and run small tasks: hiding the modal, clearing cached responses, syncing credentials, reloading
 * and showing a toast. The factories return references or lambdas without calling them, so the
 * work happens only when the caller invokes the result. Clearing the cache changes both the stored
 * preferences and the shared siteState flows.
 */
package app.dependencies

import activity.ActivityLifecycleMonitor
import activity.ActivityResult
import android.content.SharedPreferences
import android.widget.Toast
import app.integration.getGlobalPreferences
import content.Message
import credentials.CredentialPromptHandler
import credentials.CredentialSyncState
import credentials.launchSync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import messaging.MessagePresenter
import modal.ModalState
import modal.ModalVisibility
import model.LocationSwitch
import nativeviewmodels.createViewModelFromNativeContentRequest
import refresh.RefreshController
import timeout.TimeoutPolicy
import timeout.TimeoutTracker
import urls.UrlResolver

/**
 * A bound property reference keeps this receiver and reads currentActivity each time it is called,
 * so callers see the value at call time, not at creation.
 */
internal fun EntryPointDependenciesImpl.currentActivityReference() = this::currentActivity

internal fun EntryPointDependenciesImpl.contentHostReference() = this::contentHost

internal fun stateValueReference(flow: StateFlow<*>) = flow::value

internal fun globalPreferencesProvider(): () -> SharedPreferences = ::getGlobalPreferences

internal fun activityAwaiter(monitor: ActivityLifecycleMonitor) = monitor::awaitActivity

internal fun messageHandler(presenter: MessagePresenter): (Message) -> Unit = presenter::show

internal fun EntryPointDependenciesImpl.loginResultHandler(): (Boolean, String) -> Any? = this::handleLoginResult

/**
 * The argument true is fixed here, so every caller of this action gets the same refresh variant.
 */
internal fun refreshAction(controller: RefreshController): () -> Unit = { controller.refresh(true) }

internal fun credentialsHandler(handler: CredentialPromptHandler) = handler::onCredentialsChanged

internal fun urlResolver() = UrlResolver::resolve

internal fun nativeViewModelFactory() = ::createViewModelFromNativeContentRequest

internal fun EntryPointDependenciesImpl.hideModal() {
    modalPresenter.state.value = ModalState(ModalVisibility.Hidden)
}

/**
 * Nothing runs until the returned suspend lambda is invoked, and loginEvents() is called again on
 * each invocation.
 */
internal fun EntryPointDependenciesImpl.awaitLoginEventAction(): suspend () -> Unit = {
    u2.a_2.o(L5.K_2(loginEvents(), 0))
}

internal suspend fun EntryPointDependenciesImpl.syncCredentials(items: List<Any?>) {
    val state = CredentialSyncState()
    val results = LinkedHashMap<Any?, Any?>()
    // coroutineScope waits for every child launched by launchSync, so this returns only after the
    // whole sync has finished; each call starts with a new state and result map.
    coroutineScope { launchSync(items, state, results) }
}

/**
 * Drops every cached API response from the global preferences and
 * marks the site state as needing a reload.
 */
internal fun EntryPointDependenciesImpl.clearCachedResponses() {
    val keys = arrayOf(
        "generalApiResponseKey", "helloResponseJson", "menusResponseJson",
        "messagingRegistrationResponseJson", "siteConfigResponseJson", "sitesResponseJson",
        "locateSiteResponseJson"
    )
    // All seven removals go through one editor, so they are committed together by the single apply
    // below.
    val editor = responseCache.preferences().edit()
    for (key in keys) {
        editor.remove(key)
    }
    // apply updates the in-memory preferences at once and writes to disk in the background, so
    // reads right after this already miss the keys.
    editor.apply()
    val state = siteState
    state.currentSite.value = null
    state.needsReload.value = true
}

internal fun EntryPointDependenciesImpl.emitLocationSwitch(
    locationSwitch: LocationSwitch,
): suspend CoroutineScope.() -> Unit = {
    locationSwitchFlow.emit(locationSwitch)
}

internal fun EntryPointDependenciesImpl.createTimeoutTracker(
    policy: TimeoutPolicy,
    durationMillis: Long,
): TimeoutTracker {
    // The timestamp is passed as a method reference, so the tracker reads the current time
    // whenever it needs it; the trailing empty lambda is a no-op callback.
    return TimeoutTracker(timeoutStore, policy, durationMillis, this::getCurrentTimestampMillis, {})
}

internal suspend fun EntryPointDependenciesImpl.reloadOnMain() {
    // Switching to Dispatchers.Main runs reload on the main thread and suspends the caller until
    // it returns.
    withContext(Dispatchers.Main) { reload() }
}

internal fun EntryPointDependenciesImpl.showToast(messageRes: Int) {
    Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show()
}
