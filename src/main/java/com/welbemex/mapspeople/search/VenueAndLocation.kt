/*
 * Pairs a location with its venue, which may be null.
 */
package com.welbemex.mapspeople.search

import com.quadarix.core.MPLocation
import com.quadarix.core.MPVenue

data class VenueAndLocation(val venue: MPVenue?, val location: MPLocation)
