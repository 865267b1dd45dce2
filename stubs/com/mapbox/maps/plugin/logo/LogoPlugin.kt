// Stand-in for the logo plugin of the Mapbox Maps SDK (not served on Maven Central): it keeps
// the margins that the code sets; nothing is drawn.
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.plugin.Plugin

class LogoPlugin : Plugin {
    var marginLeft = 4f
    var marginTop = 4f
    var marginRight = 4f
    var marginBottom = 4f
}
