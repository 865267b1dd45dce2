package app.api

import app.json.JsonUtils

class ResponseParser : (String) -> HelloApiResponse? {
    /**
     * Validates that the tree is a "hello" command before reading its "response" node.
     */
    override fun invoke(body: String): HelloApiResponse {
        val tree = JsonUtils.parse(body)
        ApiCommandException.CommandValidator.validateCommand(tree, "hello")
        return HelloApiResponse.HelloApiResponseParser.parse(tree.get("response"))
    }
}
