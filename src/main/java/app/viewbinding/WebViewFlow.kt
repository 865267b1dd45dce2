/*
 * Exposes a view's scroll events as a cold flow. Each collection installs a ScrollDelegate that
 * sends into that collection's producer.
 */
package app.viewbinding

import android.view.View
import app.binding.ScrollChange
import app.binding.ScrollDelegate
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The view's scroll changes, while collected.
 */
internal class WebViewFlow(private val view: View) : Flow<ScrollChange> by callbackFlow({
    view.setOnScrollChangeListener(ScrollDelegate(this))
    /**
     * When the collector cancels, the listener is removed so the view stops feeding a closed
     * channel.
     */
    awaitClose { view.setOnScrollChangeListener(null) }
})
