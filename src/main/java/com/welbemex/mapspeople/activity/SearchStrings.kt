package com.welbemex.mapspeople.activity

/** The texts of the map's search session. */
data class SearchStrings(
    val searchTypeNotAvailable: String,
    val mismatchSearchTypeMapItems: List<String>,
    val tabDefault: String,
    val tabRecent: String,
    val searchPlaceholder: String,
)

/** The content descriptions of the search breadcrumb's buttons. */
data class BreadcrumbStrings(
    val closeSearchButtonContentDescription: String,
    val backToSearchButtonContentDescription: String,
)
