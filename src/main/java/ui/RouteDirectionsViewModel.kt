package ui

import androidx.fragment.app.Fragment

/** The base of the map module's MapboxFragment: AndroidX's Fragment. */
typealias RouteDirectionsViewModel = Fragment
