/*
 * Two unlimited channels buffer requests made before ModuleActivity collects them, and each
 * request is received by one collector only. lockOverlay is read by ModuleViewModelBinder.
 * onSettingsChanged rewrites the process-wide base URL in KgoUrlCreator.
 */
package welbemex.tordelor.activity

import android.content.Intent
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import content.ContentRequest
import kotlinx.coroutines.channels.Channel
import link.ParsedUrl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import navigation.NavigationRequest
import url.KgoUrlCreator
import viewmodel.ViewModelBindingState

/**
 * ModuleActivity's view model: the lock overlay, the requests for the module's tabs and the
 * requests that leave the app. Requests queue until the activity collects them.
 */
class ModuleViewModel : ViewModel() {
    /** The lock screen over the module; null when nothing covers it. */
    val lockOverlay = MutableStateFlow<ViewModelBindingState?>(null)

    /**
     * With Channel.UNLIMITED a send never suspends.
     */
    internal val navigation = Channel<NavigationRequest>(Channel.UNLIMITED)
    internal val events = Channel<NavigationRequest>(Channel.UNLIMITED)

    /**
     * Hands each request for the module to the active tab's pipeline, once the hello has made the tabs.
     * A launch URL comes from no page: its parent is no URL, so the tab's web content takes it onto
     * its stack rather than leaving it to the shown page (as an in-page link is).
     */
    suspend fun collectNavigation(activity: ModuleActivity) {
        val tabs = activity.viewModel.menuRepository
        // Runs until the channel closes or the collecting coroutine is cancelled.
        for (request in navigation) {
            // Suspends until a pipeline exists; later requests wait in the channel, in order.
            tabs.state.first { it.pipelines.isNotEmpty() }
            tabs.loadContent(request.copy(parentRequest = ContentRequest(ParsedUrl(""))))
        }
    }

    /** Hands each request that leaves the app to the system (a browser) through the activity. */
    suspend fun collectEvents(activity: ModuleActivity) {
        for (request in events) {
            // An ACTION_VIEW that no app handles throws out of this loop.
            activity.startActivity(Intent(Intent.ACTION_VIEW, request.renviTro.toUri()))
        }
    }

    /** A server stored in the settings ("TordelorURL") becomes the base of the URLs made after. */
    fun onSettingsChanged(preferences: SharedPreferences) {
        val server = preferences.getString("TordelorURL", null)?.trim()
        // A blank setting or the current base changes nothing: "  " trims to empty.
        if (!server.isNullOrEmpty() && server != KgoUrlCreator.baseUrl) {
            // The config is kept; orEmpty covers an init that never ran.
            KgoUrlCreator.init(server, KgoUrlCreator.appConfig.orEmpty())
        }
    }
}
