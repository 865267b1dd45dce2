/*
 * One function object that does one of two things, chosen by mode; any mode but 0 takes the
 * LiveData branch, and viewModel must have that branch's type or the cast throws.
 */
package app.viewbinding

import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.launch

/**
 * Mode 0: the web view model hands a download url to its download handler; mode 2: the value is
 * set on the target LiveData.
 */
class ActionDispatcher(private val viewModel: Any, private val mode: Int) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? =
        when (mode) {
            0 -> {
                val webViewModel = viewModel as WebViewViewModel
                // The download runs in the web view model's own scope, so invoke returns before
                // the request finishes; p1 must be the URL string.
                webViewModel.scope.launch {
                    RequestDownloadCoroutine(webViewModel, p1 as String).invokeSuspend()
                }
                Unit
            }
            else -> (viewModel as MediatorLiveData<Any?>).setValue(p1)
        }
}
