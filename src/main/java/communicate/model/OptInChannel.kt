/*
 * An opt-in channel's id and name, as SubscriptionsResponse.Parser reads them.
 */
package communicate.model

data class OptInChannel(
    val id: String,
    val name: String
)
