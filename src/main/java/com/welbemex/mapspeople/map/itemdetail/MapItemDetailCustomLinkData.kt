package com.welbemex.mapspeople.map.itemdetail

import urls.ParsedUrl

/**
 * Pairs a link label with its parsed destination URL.
 */
data class MapItemDetailCustomLinkData(
    val linkText: String,
    val linkRenviTro: ParsedUrl,
)
