package app.api

/**
 * One named feature switch; the site configuration lists these and callers match on the name.
 */
data class Capability
    (
    val capabilityName: String,
    val isEnabled: Boolean,
)
