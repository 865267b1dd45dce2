/*
 * Holds two unrelated two-argument functions chosen by kind. Kind 0 is a Koin factory that
 * combines call-site parameters with the scope's binding map. Any other kind is a fold step for
 * merging coroutine contexts, such as the lambda of a context fold.
 */
package app.dependencies

import app.binding.BindingMap
import app.items.ItemsController
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Kind 0: Koin factory (Scope, ParametersHolder) -> [ItemsController].
 * Any other kind: folds a [CoroutineContext.Element] into an accumulated [CoroutineContext],
 * replacing an element with the same key and keeping the [ContinuationInterceptor] last.
 */
internal class ContextFoldDefinition(
    @JvmField val kind: Int
) : Function2<Any, Any, Any> {

    override fun invoke(p1: Any, p2: Any): Any {
        return when (kind) {
            0 -> {
                val scope = p1 as Scope
                val params = p2 as ParametersHolder
                // Parameters are positional: the first must be a CoroutineScope and the second a
                // Collection, or Koin's typed lookup fails.
                val coroutineScope = params.component1<CoroutineScope>()
                val items = params.component2<Collection<*>>()
                ItemsController(
                    coroutineScope,
                    scope.get<BindingMap>(),
                    items,
                )
            }
            else -> {
                val acc = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element

                // Removing any element with the same key first is what makes the new element
                // replace it rather than sit beside it.
                val minusKey = acc.minusKey(element.key)

                val result: CoroutineContext
                // For example, folding a Job into a context that holds only another Job leaves
                // nothing here, so the new Job alone is the result.
                if (minusKey === EmptyCoroutineContext) {
                    result = element
                } else {
                    // For example, folding a Job into a dispatcher plus a CoroutineName finds the
                    // dispatcher here. Then left is the name, and the result is the dispatcher
                    // combined with the name and the Job, so the interceptor stays last.
                    val interceptor = minusKey[ContinuationInterceptor]
                    if (interceptor == null) {
                        val nextStep = minusKey + element
                        result = nextStep
                    }
                    else {
                        val left = minusKey.minusKey(ContinuationInterceptor)
                        // If the interceptor was the only remaining element, the result is just
                        // that interceptor with the new element after it.
                        if (left === EmptyCoroutineContext) {
                            result = interceptor + element
                        } else {
                            val nextStep = left + element
                            result = interceptor + nextStep
                        }
                    }
                }
                result
            }
        }
    }
}
