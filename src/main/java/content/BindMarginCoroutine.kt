package content

import android.view.ViewGroup
import app.binding2.ConnectivityMessageBinding
import androidx.core.graphics.Insets

// Adds the bottom inset to the root view's bottom margin
internal class BindMarginCoroutine(private val binding: ConnectivityMessageBinding) : suspend (Insets) -> Unit {
    override suspend fun invoke(insets: Insets) {
        val view = binding.root
        val orig = view.layoutParams
        val params = orig as ViewGroup.MarginLayoutParams
        // Adds to the existing margin, so repeated calls accumulate: binding twice with bottom 48
        // adds 96.
        params.bottomMargin = insets.bottom + params.bottomMargin
        // Assigning layoutParams again makes the view pick up the changed margin.
        view.layoutParams = orig
    }
}
