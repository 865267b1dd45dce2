/*
 * Styles the browser button bar from a ControlState: the bar takes the state's background colour,
 * each of the four buttons gets its own tint, and all four share one background drawable chosen by
 * theme.
 */
package app.viewbinding

import android.content.res.ColorStateList
import app.R
import app.binding2.ButtonBarBinding
import app.browser.ControlState
import java.util.Locale

class InternalBrowserBindCoroutine(private val binding: ButtonBarBinding) {
    suspend operator fun invoke(control: ControlState) {
        binding.root.setBackgroundColor(control.backgroundColor)
        // Lowercasing under a fixed locale lets "Dark" or "DARK" match; a null theme gives false,
        // so the light drawable is used.
        val colorScheme = control.theme?.lowercase(Locale.ENGLISH)
        val isDark = colorScheme == "dark"
        val buttonBackground = if (isDark) R.drawable.bg_browser_btn_dk else R.drawable.bg_browser_btn
        binding.goBack.imageTintList = ColorStateList.valueOf(control.backTint)
        binding.goBack.setBackgroundResource(buttonBackground)
        binding.goForward.imageTintList = ColorStateList.valueOf(control.forwardTint)
        binding.goForward.setBackgroundResource(buttonBackground)
        binding.refresh.imageTintList = ColorStateList.valueOf(control.reloadTint)
        binding.refresh.setBackgroundResource(buttonBackground)
        binding.openExternal.imageTintList = ColorStateList.valueOf(control.closeTint)
        binding.openExternal.setBackgroundResource(buttonBackground)
    }
}
