/*
 * Copies each emitted flag onto the button's enabled state; null throws.
 */
package app.viewbinding

import android.widget.ImageButton

class BrowserButtonEnabler(
    private val button: ImageButton
) : suspend (Boolean?) -> Unit {
    override suspend fun invoke(enabled: Boolean?) {
        button.isEnabled = enabled!!
    }
}
