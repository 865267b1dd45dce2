/*
 * Kind 0 wraps the link handler in a plugin result holder. Any other kind creates a CenterHolder
 * and starts a collector in the shared scope. That collector feeds CenterLambda's values over the
 * map view state into the holder.
 */
package com.welbemex.mapspeople.dependencies

import com.welbemex.mapspeople.search.CenterHolder
import com.welbemex.mapspeople.search.CenterLambda
import com.welbemex.mapspeople.search.WrappedFlowCollector
import com.welbemex.mapspeople.urlhandler.PluginResultHolder
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SearchDependencyFactory(val dependencies: AppDependencies, val kind: Int) : () -> Any? {
  override fun invoke(): Any? = when (kind) {
    0 -> PluginResultHolder(dependencies.entryPointDependencies.linkHandler)
    else -> {
      val scope = dependencies.scope
      val viewState = dependencies.mapComponents.viewState
      // The holder is returned at once; it only gets values as the launched collector receives
      // them.
      CenterHolder().also { centerHolder ->
        CenterLambda(viewState, 0).onEach(WrappedFlowCollector(centerHolder, null)).launchIn(scope)
      }
    }
  }
}
