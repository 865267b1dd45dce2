/*
 * Parses a raw locatesite response string, checks that its command matches, and returns the
 * response's prompt as a parameter map together with an optional summary.
 */
package app.api

import app.json.getString as string
import app.json.parseJson as parse
import app.json.toMap as parseParams

object LocateSiteResponseMapper : Function1<String, LocateSiteApiResponse>
{
    override fun invoke
        (
        rawResponseString: String,
    )
    : LocateSiteApiResponse
    {
        val siteResponse = parse(rawResponseString)
        val command = "locatesite"

        ApiCommandException.CommandValidator.validateCommand(siteResponse, command)

        val responseNode = siteResponse.get("response")

        // A missing prompt yields an empty map rather than null.
        val prompt = responseNode.get("prompt")
            ?.let { promptNode -> parseParams(promptNode) }
            ?: emptyMap()

        val summary = string("summary", responseNode)

        return LocateSiteApiResponse(
            prompt,
            summary,
        )
    }
}
