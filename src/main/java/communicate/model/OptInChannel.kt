package communicate.model

import app.map.MPExtensions

/**
 * An opt-in channel entry from the subscriptions list.
 */
data class OptInChannel(
    val id: String,
    val name: String
) : MPExtensions()
