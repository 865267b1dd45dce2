/*
 * Suspending extension that passes the given maker on to makeView.
 */
package com.quadarix.mapbox.internal

import com.quadarix.core.MPViewMaker

internal suspend fun MapRenderer.createView(maker: MPViewMaker) = makeView(maker)
