/*
 * Suspending shortcut that returns whatever MapRenderer.buildViews yields for this view maker.
 */
package com.quadarix.mapbox.internal

import com.quadarix.core.MPViewMaker

internal suspend fun MapRenderer.loadViews(viewMaker: MPViewMaker) = buildViews(viewMaker)
