package app.api

object LocateSiteResponseMapper : Function1<String, LocateSiteApiResponse>
{
    override fun invoke
        (
        rawResponseString: String,
    )
    : LocateSiteApiResponse
    {
        // The command is checked before any field is read, so a reply to another command fails
        // here.
        val siteResponse = parse(rawResponseString)
        val command = "locatesite"

        validateCommand(
            siteResponse = siteResponse,
            expectedCommand = command,
        )

        val responseNode = siteResponse.get("response")

        // A missing prompt node yields an empty map rather than null, so callers never null-check
        // the prompt.
        val prompt = responseNode.get("prompt")
            ?.let { promptNode -> parseParams(promptNode) }
            ?: emptyMap()

        val summary = string("summary", responseNode)

        return LocateSiteApiResponse(
            summary,
            prompt,
        )
    }
}
