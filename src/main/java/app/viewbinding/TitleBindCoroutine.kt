package app.viewbinding

import androidx.core.graphics.Insets
import androidx.core.view.updatePadding
import app.binding2.ScreenViewBinding

/**
 * Pads the content's bottom by the bottom inset while no bottom navigation shows; a showing bottom
 * navigation sits over that inset, so the padding is then zero.
 */
class TitleBindCoroutine(private val binding: ScreenViewBinding) {
    operator fun invoke(state: Pair<Boolean, Insets>) {
        binding.contentFrame.updatePadding(bottom = if (state.first) 0 else state.second.bottom)
    }
}
