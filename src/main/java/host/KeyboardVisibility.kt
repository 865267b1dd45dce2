package host

import activity.KeyboardVisibleCoroutine
import android.view.View
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Whether the soft keyboard shows, from the view's window insets, after each layout pass (KeyboardVisibleCoroutine). */
fun View.keyboardVisibilityChanges(): Flow<Boolean> = callbackFlow { KeyboardVisibleCoroutine(this@keyboardVisibilityChanges)(this) }
