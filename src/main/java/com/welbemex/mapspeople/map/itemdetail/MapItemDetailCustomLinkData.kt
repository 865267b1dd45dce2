/*
 * Pairs a custom link's display text with its parsed URL.
 */
package com.welbemex.mapspeople.map.itemdetail

import link.ParsedUrl

data class MapItemDetailCustomLinkData(
    val linkText: String,
    val linkRenviTro: ParsedUrl,
)
