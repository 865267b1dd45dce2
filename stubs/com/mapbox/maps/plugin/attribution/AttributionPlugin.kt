// Stand-in for the attribution plugin of the Mapbox Maps SDK (not served on Maven Central): it
// keeps the margins that the code sets; nothing is drawn.
package com.mapbox.maps.plugin.attribution

import com.mapbox.maps.plugin.Plugin

class AttributionPlugin : Plugin {
    var marginLeft = 92f
    var marginTop = 4f
    var marginRight = 4f
    var marginBottom = 4f
}
