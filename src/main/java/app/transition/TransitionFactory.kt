/*
 * Each call returns a new AutoTransition, so callers never share one instance.
 */
package app.transition

import androidx.transition.AutoTransition
import androidx.transition.Transition

/** Makes the transition that binders use by default: androidx's own default, AutoTransition. */
object TransitionFactory {
    fun create(): Transition = AutoTransition()
}
