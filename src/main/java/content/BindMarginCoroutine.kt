package content

import android.view.ViewGroup
import app.binding2.ConnectivityMessageBinding
import androidx.core.graphics.Insets

// Sets the root view's bottom margin to the bottom inset
internal class BindMarginCoroutine(private val binding: ConnectivityMessageBinding) : suspend (Insets) -> Unit {
    override suspend fun invoke(insets: Insets) {
        val view = binding.root
        val orig = view.layoutParams
        val params = orig as ViewGroup.MarginLayoutParams
        // Replaces the existing margin, so repeated calls with bottom 48 keep it at 48.
        params.bottomMargin = insets.bottom
        // Assigning layoutParams again makes the view pick up the changed margin.
        view.layoutParams = orig
    }
}
