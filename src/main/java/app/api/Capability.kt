package app.api

import com.fasterxml.jackson.databind.JsonNode

/**
 * One named feature switch; the site configuration lists these and callers match on the name.
 */
data class Capability
    (
    val capabilityName: String,
    val isEnabled: Boolean,
)

/**
 * Reads one field of the "capabilities" object, a capability name with its on/off flag.
 */
fun mapCapabilityFromJson(field: Map.Entry<String, JsonNode>): Capability =
    Capability(field.key, field.value.asBoolean())
