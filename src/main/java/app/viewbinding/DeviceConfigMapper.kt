/*
 * Runs one of four conversions, chosen by mode. Mode 0 gives a navigation menu's sections. Mode 1
 * tells whether a location is neither a building nor a venue. Mode 2 parses a JSON string into a
 * messaging registration response. Any other mode reads the site config hash from a successful API
 * result.
 */
package app.viewbinding

import app.api.ApiResult
import app.api.MessagingRegistrationApiResponse
import app.api.NavigationMenuApiResponse
import app.json.JsonUtils
import app.map.isBuilding
import app.map.isVenue
import com.quadarix.core.MPLocation

// The mode selects which of the mappings this instance performs.
internal class DeviceConfigMapper(private val mode: Int) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (mode) {
            // A null response or null sections give an empty list, so callers always get a list.
            0 ->
                (p1 as NavigationMenuApiResponse?)?.menuSections
                    ?: emptyList<Any>()
            // For example, a location that is a venue but not a building gives false. Only a
            // location that is neither gives true.
            1 -> // Boolean
                (p1 as MPLocation).isBuilding().not() && p1.isVenue()
                    .not()
            2 -> { // MessagingRegistrationApiResponse
                val node = JsonUtils.parse(p1 as String)
                // The arguments are positional, so the key order must match the response
                // constructor's parameter order. The expiry is read as a long, and every other key
                // as a string.
                MessagingRegistrationApiResponse(
                    JsonUtils.getString(
                        "device_id",
                        node
                    ), JsonUtils.getString("pass_key", node), JsonUtils.getString(
                        "messaging_url",
                        node
                    ), JsonUtils.getString("app_id", node), JsonUtils.getString("target_type", node),
                    JsonUtils.getString("token", node), JsonUtils.getLong("token_expires", node)
                )
            }
            else ->
                (p1 as ApiResult.Success).siteConfigApiHash
        }
    }
}
