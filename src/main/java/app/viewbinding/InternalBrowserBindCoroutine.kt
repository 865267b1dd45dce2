package app.viewbinding

import app.binding2.InternalBrowserBinding
import app.browser.ControlState
import app.core.CommonUtils
import app.net.socket.ViewFinder
import java.util.Locale

class InternalBrowserBindCoroutine(private val binding: InternalBrowserBinding) {
    /**
     * Each of the four buttons gets its own tint and the same dark or light background.
     */
    suspend operator fun invoke(control: ControlState) {
        binding.root.setBackgroundColor(control.backgroundColor)
        // Locale.ENGLISH keeps the lowercase match stable under locales such as Turkish, where "I"
        // would not become "i".
        val colorScheme = control.theme?.lowercase(Locale.ENGLISH)
        // Only "dark" in any case counts as dark; a null or other theme gives the light button
        // background.
        val isDark = colorScheme == "dark"
        binding.backButton.imageTintList = ViewFinder.colorStateList(control.backTint)
        CommonUtils.setButtonBackground(binding.backButton, isDark)
        binding.forwardButton.imageTintList = ViewFinder.colorStateList(control.forwardTint)
        CommonUtils.setButtonBackground(binding.forwardButton, isDark)
        binding.reloadButton.imageTintList = ViewFinder.colorStateList(control.reloadTint)
        CommonUtils.setButtonBackground(binding.reloadButton, isDark)
        binding.closeButton.imageTintList = ViewFinder.colorStateList(control.closeTint)
        CommonUtils.setButtonBackground(binding.closeButton, isDark)
    }
}
