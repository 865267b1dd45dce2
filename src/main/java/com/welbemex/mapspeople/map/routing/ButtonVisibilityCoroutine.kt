/*
 * Shows or hides one button, and hiding uses GONE so the button gives up its layout space.
 */
package com.welbemex.mapspeople.map.routing

import android.view.View
import android.widget.Button

class ButtonVisibilityCoroutine(private val button: Button) {
    suspend operator fun invoke(visible: Boolean) {
        button.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
