package com.welbemex.mapspeople.dependencies

/** What the repository runs before each read: waits until the map's data is ready. */
typealias MapDetailsAdapter = suspend () -> Unit
