/*
 * A public channel's id and name, as SubscriptionsResponse.Parser reads them.
 */
package communicate.model

data class PublicChannel(
    val id: String,
    val name: String,
)
