/*
 * Sets whether the wrapped image button is enabled from the given flag.
 */
package app.viewbinding

import android.widget.ImageButton

class InternalBrowserButtonCoroutine(private val button: ImageButton) {
    suspend operator fun invoke(enabled: Boolean) {
        button.isEnabled = enabled
    }
}
