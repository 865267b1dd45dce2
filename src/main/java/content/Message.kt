package content

/**
 * What the content pipeline carries and the content stack holds: a URL request, or a directions
 * request that is shown without a URL.
 */
sealed interface Message
