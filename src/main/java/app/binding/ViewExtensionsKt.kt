/*
 * Ties views and LiveData to coroutines. View and toolbar clicks become Flows that register their
 * listener when collected and clear it when collection stops. Flows and LiveData are collected in
 * a supplied scope. An EditText is kept in two-way sync with a MutableStateFlow holding its text.
 */
package app.binding

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * With autoRemove true, the group is emptied and the new view is attached to it. With false,
 * existing children stay and the inflate function is told not to attach.
 */
inline fun <T : ViewBinding> ViewGroup.inflateBinding(
    inflate: Function3<LayoutInflater, ViewGroup, Boolean, T>,
    autoRemove: Boolean = true
): T {
    if (autoRemove) {
        removeAllViews()
    }
    val layoutInflater = LayoutInflater.from(context)
    return inflate(layoutInflater, this, autoRemove)
}

/**
 * Each collection replaces any click listener already on the view, and cancelling it sets the
 * listener to null instead of restoring the previous one.
 */
fun View.clicks(): Flow<Unit> {
    return callbackFlow {
        setOnClickListener { trySendBlocking(Unit) }
        awaitClose { setOnClickListener(null) }
    }
}

fun Toolbar.navigationClicks(): Flow<Unit> {
    return callbackFlow {
        setNavigationOnClickListener { trySendBlocking(Unit) }
        awaitClose { setNavigationOnClickListener(null) }
    }
}

fun <T> Flow<T>.collectIn(coroutineScope: CoroutineScope, action: suspend (T) -> Unit) {
    onEach(action).launchIn(coroutineScope)
}

/**
 * collectLatest cancels a running action when a newer value arrives, unlike collectIn, which runs
 * each action to completion in order.
 */
fun <T> Flow<T>.observeLatest(coroutineScope: CoroutineScope, action: suspend (T) -> Unit) {
    coroutineScope.launch {
        collectLatest(action)
    }
}

fun <T> LiveData<T>.observeLiveData(coroutineScope: CoroutineScope, action: suspend (T) -> Unit) {
    asFlow().observeLatest(coroutineScope, action)
}

/**
 * Null values from the LiveData are dropped before they reach action.
 */
fun <T : Any> LiveData<T?>.observeLiveDataWrapped(coroutineScope: CoroutineScope, action: suspend (T) -> Unit) {
    asFlow()
        .filterNotNull()
        .observeLatest(coroutineScope, action)
}

fun EditText.bindEditText(coroutineScope: CoroutineScope, observable: MutableStateFlow<String>) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // A null Editable is stored as an empty string.
            observable.value = s?.toString().orEmpty()
        }
    })

    // Only pushes values that differ from the current text, so typing does not loop back
    observable.onEach {
        if (it != text.toString())
            setText(it)
    }.launchIn(coroutineScope)
}
