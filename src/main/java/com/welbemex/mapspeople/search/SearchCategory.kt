/*
 * A search category key with an optional display name and icon URL.
 */
package com.welbemex.mapspeople.search

data class SearchCategory(
    val categoryKey: String,
    val name: String?,
    val iconUrl: String?
)
