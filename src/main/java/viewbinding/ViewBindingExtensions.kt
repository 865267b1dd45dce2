/*
 * Bridges between views and coroutine flows: focus changes as a cold flow, and a two-way
 * checked-state binding.
 */
package viewbinding

import android.view.View
import android.widget.CompoundButton
import app.binding.OnFocusChangeDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** Whether the view is the one being typed in: true when it gains focus, false when it loses it. */
fun View.textChanges(): Flow<Boolean> = callbackFlow {
    // Replaces any focus listener the view had; the delegate gets this producer scope to send
    // into.
    onFocusChangeListener = OnFocusChangeDelegate(this)
    awaitClose { onFocusChangeListener = null }
}

/** Keeps the checked state and [observable] equal both ways, like bindEditText for text. */
fun CompoundButton.bindChecked(coroutineScope: CoroutineScope, observable: MutableStateFlow<Boolean>) {
    setOnCheckedChangeListener { _, checked -> observable.value = checked }
    // The equality check ends the echo from the listener above. The collection lasts as long as
    // coroutineScope, and the StateFlow's current value sets the button at once.
    observable.onEach { if (it != isChecked) isChecked = it }.launchIn(coroutineScope)
}
