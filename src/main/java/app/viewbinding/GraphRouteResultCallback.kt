package app.viewbinding

import app.dependencies.EntryPointDependenciesImpl
import app.web.JavaScriptCallbackPayload
import content.stack.ContentStack

// The mode selects what the target is and which call is made on it.
internal class GraphRouteResultCallback(private val target: Any, private val mode: Int) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? =
        when (mode) {
            // Mode 0 reports Unit after handing the payload to the handler. Any other mode returns
            // whatever the created handler is.
            0 -> {
                (target as WebViewViewModel).javaScriptCallbackHandler.handle(p1 as JavaScriptCallbackPayload)
                Unit
            }
            else -> {
                val dependencies = target as EntryPointDependenciesImpl
                // The true flag and the modal presenter (which internal logins show through) are
                // passed unchanged for every content stack.
                dependencies.createWebContentHandler(
                    p1 as ContentStack,
                    dependencies.modalContentPresenter,
                    true
                )
            }
        }
}
