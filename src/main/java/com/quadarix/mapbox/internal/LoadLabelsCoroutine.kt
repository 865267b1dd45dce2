/*
 * Suspending shortcut that returns whatever MapRenderer.buildLabels yields for this view maker.
 */
package com.quadarix.mapbox.internal

import com.quadarix.core.MPViewMaker

internal suspend fun MapRenderer.loadLabels(viewMaker: MPViewMaker) = buildLabels(viewMaker)
