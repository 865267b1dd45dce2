/*
 * A suspending MapRenderer extension that passes the view maker to handleLabelViewMaker and
 * returns its result.
 */
package com.quadarix.mapbox.internal

import com.quadarix.core.MPViewMaker

internal suspend fun MapRenderer.renderLabel(view: MPViewMaker) = handleLabelViewMaker(view)
