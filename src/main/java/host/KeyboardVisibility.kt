package host

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Whether the soft keyboard shows, from the view's window insets, on each insets change. */
fun View.keyboardVisibilityChanges(): Flow<Boolean> = callbackFlow {
    ViewCompat.setOnApplyWindowInsetsListener(this@keyboardVisibilityChanges) { view, insets ->
        trySend(insets.isVisible(WindowInsetsCompat.Type.ime()))
        ViewCompat.onApplyWindowInsets(view, insets)
    }
    awaitClose { ViewCompat.setOnApplyWindowInsetsListener(this@keyboardVisibilityChanges, null) }
}
