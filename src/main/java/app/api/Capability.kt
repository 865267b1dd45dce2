package app.api

import app.web.WebFunction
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
 * Reads one field of the "capabilities" object, a capability name with its on/off flag: the first
 * commit's WebFunction (its default kind).
 */
fun mapCapabilityFromJson(field: Map.Entry<String, JsonNode>): Capability =
    WebFunction(2)(field) as Capability
