/*
 * A ViewModel holding a lock state, LockState.Default.INSTANCE unless given.
 */
package app.viewbinding

import androidx.lifecycle.ViewModel

class TypedViewModel(internal val type: LockState = LockState.Default.INSTANCE) : ViewModel()
