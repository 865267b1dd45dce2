/*
 * Parses one page of channel subscriptions. Items in the "data" array become PublicChannel or
 * OptInChannel objects according to their "type". "meta.total_count" and the "links" fields become
 * a Links. Any other or missing type throws NotImplementedError, so one unknown channel fails the
 * page.
 */
package communicate.model

import communicate.json.JsonHelper
import java.util.ArrayList

data class SubscriptionsResponse(
    val channels: ArrayList<Any>,
    val links: Links,
) {

object Parser {
    fun parse(json: String): SubscriptionsResponse {
        val data = JsonHelper.parse(json)
        val meta = data["meta"]
        val linksNode = data["links"]
        val totalCount = JsonHelper.long("total_count", meta)

        // A missing total_count is stored as 0; absent link fields stay null.
        val links = Links(
            totalCount ?: 0L,
            JsonHelper.text("self", linksNode),
            JsonHelper.text("first", linksNode),
            JsonHelper.text("next", linksNode),
            JsonHelper.text("last", linksNode),
        )

        val response = data["data"].map { channel ->
            val attr = channel["attributes"]
            when (val type = JsonHelper.text("type", channel) ?: "") {
                "public_channel" -> {
                    // A missing id or name becomes "" rather than failing.
                    val id = JsonHelper.text("id", channel) ?: ""
                    val name = JsonHelper.text("name", attr) ?: ""
                    PublicChannel(id, name)
                }
                "optin_channel" -> {
                    val id = JsonHelper.text("id", channel) ?: ""
                    val name = JsonHelper.text("name", attr) ?: ""
                    OptInChannel(id, name)
                }
                else -> throw NotImplementedError("Unexpected type: $type")
            }
        }

        // The resulting list holds both channel kinds in server order, typed only as Any.
        val subscriptions = ArrayList(response)
        return SubscriptionsResponse(subscriptions, links)
    }
}
}
