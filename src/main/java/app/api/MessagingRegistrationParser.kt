/*
 * Parses a messaging registration JSON string into a response object. The parsed node is first
 * validated against the command name "register", and then each field is read from its nested
 * "response" node.
 */
package app.api

import app.json.getLong
import app.json.getString
import app.json.parseJson as parse

object MessagingRegistrationParser : (String) -> MessagingRegistrationApiResponse {
    override fun invoke(jsonString: String): MessagingRegistrationApiResponse {
        val node = parse(jsonString)
        ApiCommandException.CommandValidator.validateCommand(node, "register")
        val responseNode = node.get("response")

        // Each snake_case JSON key feeds the camelCase field beside it, for example pass_key into
        // passKey, and token_expires is read as a long.
        return MessagingRegistrationApiResponse(
            deviceId = getString("device_id", responseNode),
            passKey = getString("pass_key", responseNode),
            messagingUrl = getString("messaging_url", responseNode),
            appId = getString("app_id", responseNode),
            targetType = getString("target_type", responseNode),
            token = getString("token", responseNode),
            tokenExpires = getLong("token_expires", responseNode)
        )
    }
}
