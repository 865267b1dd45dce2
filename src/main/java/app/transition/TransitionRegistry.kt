/*
 * Each call returns a new Fade, so no instance is shared.
 */
package app.transition

import androidx.transition.Fade
import androidx.transition.Transition

/**
 * The transition that a binder's view comes in with when it replaces another.
 */
object TransitionRegistry {
    fun get(): Transition = Fade()
}
