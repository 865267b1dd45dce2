package app.api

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

        validateCommand(
            siteResponse = siteResponse,
            expectedCommand = command,
        )

        // With no response node this gives an empty result with both fields null, instead of
        // throwing.
        val responseNode = siteResponse.get("response") ?: return MenusApiResponse(
            collection = null,
            siteTable = null,
        )

        // Only the inner response node is passed here, while MenusContinuation passes its whole
        // parsed document.
        return MenusApiResponseParser.parse(siteResponse = responseNode)
    }
}
