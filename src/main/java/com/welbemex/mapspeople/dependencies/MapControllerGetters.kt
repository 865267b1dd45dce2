package com.welbemex.mapspeople.dependencies

import com.welbemex.mapspeople.map.QuadaRixRepository

/** Reads the map style id that the URL parameters name. */
typealias MapStyleIdGetter = () -> String?

/** Gives the shared QuadaRix repository, built on first use. */
typealias QuadaRixRepositoryGetter = () -> QuadaRixRepository
