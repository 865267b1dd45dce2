package app.map.style

/** The view transition that a binder hands out for the swap to its view (androidx.transition). */
typealias TransitionBase = androidx.transition.Transition
