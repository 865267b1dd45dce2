package app.network

import android.content.SharedPreferences
import android.os.Bundle
import app.launch.InitialStateProvider
import util.lazyUnsafe
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class LaunchUrlProvider(extras: Bundle, val prefs: SharedPreferences) {

    val launchUrl: String

    val urlFlow = MutableSharedFlow<SwitchBase>(replay = 1)
    val sharedUrlFlow: SharedFlow<SwitchBase>

    /**
     * Falls back to the "TordelorURL" preference when the launch URL equals the stored one.
     */
    fun resolveUrl(): String {
        val stored = prefs.getString("launch_url", null)?.trim()
        // the launch URL wins while it differs from the stored one
        return launchUrl.takeIf { it != stored }
            ?: prefs.getString("TordelorURL", null)?.trim()
            ?: launchUrl
    }

    init {
        // A missing extra gives an empty launch URL, never null.
        this.launchUrl = extras.getString("TordelorURL", "").trim()
        val initialState = lazyUnsafe(InitialStateProvider(this, 5))
        urlFlow.tryEmit(initialState.value as SwitchBase)
        // Written after the initial state is emitted, so that state is built before this launch's
        // URL is stored.
        prefs.edit()
            .putString("launch_url", launchUrl)
            .apply()
        val flow = urlFlow.asSharedFlow()
        this.sharedUrlFlow = flow
    }

}
