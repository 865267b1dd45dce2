/*
 * One function-reference class fills two roles, and the constructor picks which. The six-argument
 * constructor gives mode 0, which handles a navigation link click on a NavigationMenuViewModel
 * receiver. The one-argument constructor gives mode 1, a reference to
 * AppDependencies.getCurrentActivity that runs as a suspend call.
 */
package app.viewbinding

import app.navigation.NavigationLink
import com.welbemex.mapspeople.dependencies.AppDependencies
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.FunctionReferenceImpl
import welbemex.tordelor.application.TordelorApplication

// Function reference whose mode tells which referenced function it stands for.
internal class CurrentActivityReference : FunctionReferenceImpl, Function1<Any?, Any?> {

    private val mode: Int

    constructor(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) :
        super(arity, receiver, owner, name, signature, flags) {
        // This constructor always selects mode 0, whatever name and signature are passed, so its
        // receiver must be a NavigationMenuViewModel.
        mode = 0
    }

    constructor(receiver: Any?) : super(
        1, receiver, AppDependencies::class.java, "getCurrentActivity",
        "getCurrentActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0
    ) {
        mode = 1
    }

    override fun invoke(p1: Any?): Any? =
        when (mode) {
            0 -> {
                val link = p1 as NavigationLink
                val viewModel = receiver as NavigationMenuViewModel
                // Loading is cleared before onLinkClick runs, so any loading state that
                // onLinkClick sets is not overwritten afterwards.
                viewModel.isLoading.setValue(false)
                viewModel.onLinkClick(link)
                Unit
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val continuation = p1 as Continuation<Any?>
                // The receiver is only type-checked. The activity comes from the application's
                // lifecycle monitor instead.
                receiver as AppDependencies
                val monitor = TordelorApplication.instance.activityLifecycleMonitor
                val currentActivity: suspend () -> Any? = monitor::getActivity
                // If getActivity finishes without suspending, this returns the activity directly.
                // Otherwise it returns COROUTINE_SUSPENDED, and the result is later delivered to
                // the continuation.
                currentActivity.startCoroutineUninterceptedOrReturn(continuation)
            }
        }
}
