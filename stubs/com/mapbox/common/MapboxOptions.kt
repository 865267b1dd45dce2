// Stand-in for MapboxOptions of the Mapbox common SDK (not served on Maven Central). Not the real
// library: it only keeps the access token that the app sets before it builds a map view.
package com.mapbox.common

object MapboxOptions {
    var accessToken: String = ""
}
