/*
 * Adapts several callbacks to one single-argument function. The kind fixed at construction decides
 * what the argument is cast to and where it goes: a coroutine launched on the component's scope,
 * the login presenter, or the content pipeline's handler. The target's type follows from which
 * secondary constructor built the instance.
 */
package app.dependencies

import app.api.ApiResponse
import content.ContentRequest
import content.Message
import app.content.pipeline.ContentPipeline
import app.viewbinding.ViewModelDependencies
import app.network.PageRefreshOptions
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function1

/** Callbacks selected by [kind]; [target] is the component, or the content pipeline for kind 3. */
internal class CallbackAction private constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : Function1<Any, Any> {

    constructor(
        viewModelDependencies: ViewModelDependencies,
        pipeline: ContentPipeline,
    ) : this(3, pipeline)

    /**
     * Callers pass kind 0, 1 or 2 here, because any other kind reaches the branch that casts the
     * target to a pipeline.
     */
    constructor(
        component: EntryPointDependenciesImpl,
        kind: Int,
    ) : this(kind, component)

    /**
     * Kinds 0 to 2 return Unit, while the last branch returns whatever the handler returns.
     */
    override fun invoke(p1: Any): Any {
        return when (kind) {
            0 -> {
                val response = p1 as ApiResponse
                val component = target as EntryPointDependenciesImpl
                // The launched job is not kept, so the callback returns before the collector runs
                // and nothing here can cancel it.
                component.coroutineScope.launch(
                    block = EntryPointDependenciesImpl.LocationSwitchDialogCollector(
                        component,
                        response,
                        null,
                    )
                )
                Unit
            }
            1 -> {
                val message = p1 as Message
                val component = target as EntryPointDependenciesImpl
                component.getLoginPresenter().onMessage(message)
                Unit
            }
            2 -> {
                val pageRefreshOptions = p1 as PageRefreshOptions
                val component = target as EntryPointDependenciesImpl
                component.coroutineScope.launch(
                    block = PageRefreshCollector(
                        component,
                        pageRefreshOptions,
                        null,
                    )
                )
                Unit
            }
            else -> {
                val pageRequest = p1 as ContentRequest
                val pipeline = target as ContentPipeline
                pipeline.handler.handle(pageRequest)
            }
        }
    }
}
