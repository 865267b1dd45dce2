/*
 * A suspending MapRenderer extension that passes the view maker to handleIconViewMaker and returns
 * its result.
 */
package com.quadarix.mapbox.internal

import com.quadarix.core.MPViewMaker

internal suspend fun MapRenderer.renderIcon(view: MPViewMaker) = handleIconViewMaker(view)
