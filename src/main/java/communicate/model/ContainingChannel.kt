/*
 * Names one channel by its id and its type string.
 */
package communicate.model

data class ContainingChannel(
    val id: String,
    val type: String,
)
