/*
 * Checks that the "command" text of a JSON response is one of the accepted names. When it is not,
 * it throws this exception, whose message quotes both the received command and the accepted ones.
 */
package app.api

import app.json.getString as jsonText
import com.fasterxml.jackson.databind.JsonNode

/**
 * Thrown when an API response carries an unexpected command.
 */
class ApiCommandException internal constructor(message: String) : Exception(message) {
    internal class CommandValidator private constructor() {
        companion object {
            @JvmStatic
            @Throws(ApiCommandException::class)
            fun validateCommand(jsonNode: JsonNode, vararg expectedCommand: String) {
                val command: String? = jsonText("command", jsonNode)
                // A missing command gives null, which matches no name, so it throws; with no names
                // passed, it always throws.
                if (expectedCommand.indexOf(command) < 0) {
                    val description: String = expectedCommand.joinToString()
                    val message = "Unexpected command in response: $command," +
                            " expected to be ${description}"
                    throw ApiCommandException(message)
                }
            }
        }
    }

    companion object {
        const val DEFAULT_CODE: Int = 0
    }
}
