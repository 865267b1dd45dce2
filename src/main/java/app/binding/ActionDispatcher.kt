/*
 * Runs one of several deferred actions when invoked. The kind picks how target is cast and what
 * runs, so a target of the wrong type throws ClassCastException. Kinds 0, 1 and 3 detach a scroll
 * listener or launch coroutines and return Unit; kind 2 returns what DependencyProvider gives for
 * the application.
 */
package app.binding

import android.webkit.WebView
import com.welbemex.mapspeople.activity.LocationFetchContinuation
import com.welbemex.mapspeople.activity.MapsPeopleActivity
import dependencies.DependencyProvider
import fragments.FragmentLoadTask
import fragments.FragmentLoader
import java.io.IOException
import kotlinx.coroutines.launch
import welbemex.tordelor.activity.ModuleActivity
import welbemex.tordelor.application.TordelorApplication

/**
 * Kinds 0 to 3 pick fixed branches; every other value, negative ones included, falls to the last
 * branch.
 */
class ActionDispatcher(val target: Any, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> (target as WebView).setOnScrollChangeListener(null)
            1 -> (target as MapsPeopleActivity).let {
                it.getDependencies().getCoroutineScope().launch(block = LocationFetchContinuation(it, null))
            }
            2 -> (target as ModuleActivity).let {
                val application2 = (it.application as TordelorApplication)
                // Only this branch returns something other than Unit; the early return skips the
                // Unit at the end.
                return DependencyProvider.provide(application2)
            }
            3 -> (target as FragmentLoader).apply {
                cachedFragment = null
                // The cached fragment is cleared before the load task is launched.
                coroutineScope.launch(block = FragmentLoadTask(this, null))
            }
            else -> (target as r7.n_2).apply {
                try {
                    B.p(2, 0, false)
                } catch (exception: IOException) {
                    // An IOException from that call is passed on with PROTOCOL_ERROR given as both
                    // codes.
                    val errorCode = r7.b_2.PROTOCOL_ERROR
                    a(errorCode, errorCode, exception)
                }
            }
        }
        return Unit
    }
}
