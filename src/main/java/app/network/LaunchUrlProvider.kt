package app.network

import android.content.SharedPreferences
import android.os.Bundle
import app.launch.InitialStateProvider
import util.lazyUnsafe
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class LaunchUrlProvider(extras: Bundle, @JvmField val preferences: SharedPreferences) {

    val launchUrl: String

    // The newest switch replaces one that a collector has not taken yet, so a switch published
    // from a collector (AppConfigResetter's) is never dropped.
    val urlFlow = MutableSharedFlow<SwitchBase>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** The app switches that a reset publishes (AppConfigResetter), on [urlFlow]. */
    @JvmField val appSwitches = Publisher(urlFlow)

    class Publisher(private val flow: MutableSharedFlow<SwitchBase>) {
        fun publish(switch: SwitchBase) {
            flow.tryEmit(switch)
        }
    }

    /** The base URL of the site that the app is on: the last switch's, else the one a start opens. */
    fun getCurrentUrl(): String = urlFlow.replayCache.lastOrNull()?.baseUrl ?: resolveUrl()
    val sharedUrlFlow: SharedFlow<SwitchBase>

    /**
     * Falls back to the "TordelorURL" preference when the launch URL equals the stored one.
     */
    fun resolveUrl(): String {
        val stored = preferences.getString("launch_url", null)?.trim()
        // a non-empty launch URL wins while it differs from the stored one
        return launchUrl.takeIf { it.isNotEmpty() && it != stored }
            ?: preferences.getString("TordelorURL", null)?.trim()
            ?: launchUrl
    }

    init {
        // A missing extra gives an empty launch URL, never null.
        this.launchUrl = extras.getString("TordelorURL", "").trim()
        val initialState = lazyUnsafe(InitialStateProvider(this, 5))
        urlFlow.tryEmit(initialState.value as SwitchBase)
        // Written after the initial state is emitted, so that state is built before this launch's
        // URL is stored.
        preferences.edit()
            .putString("launch_url", launchUrl)
            .apply()
        val flow = urlFlow.asSharedFlow()
        this.sharedUrlFlow = flow
    }

}
