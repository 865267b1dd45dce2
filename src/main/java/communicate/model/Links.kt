/*
 * Paging data: total count plus self, first, next and last links, each nullable.
 */
package communicate.model

data class Links(
    val totalCount: Long,
    val self: String?,
    val first: String?,
    val next: String?,
    val last: String?,
)
