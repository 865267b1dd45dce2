/*
 * Parses a raw menus response string, checks that its command matches, and parses its response
 * object into a MenusApiResponse.
 */
package app.api

import app.json.parseJson as parse

object MenusResponseMapper : Function1<String, MenusApiResponse>
{
    override fun invoke
        (
        rawResponseString: String,
    )
    : MenusApiResponse
    {
        val siteResponse = parse(rawResponseString)
        val command = "menus"

        ApiCommandException.CommandValidator.validateCommand(siteResponse, command)

        // A missing response field yields a MenusApiResponse with both menus null instead of an
        // error.
        val responseNode = siteResponse.get("response") ?: return MenusApiResponse(
            userMenuApiResponse = null,
            navigationMenuApiResponse = null,
        )

        return MenusApiResponse.parse(responseNode)
    }
}
