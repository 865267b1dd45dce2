// Stand-in for the scale bar plugin of the Mapbox Maps SDK (not served on Maven Central): it keeps
// whether the scale bar is shown; nothing is drawn.
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.plugin.Plugin

class ScaleBarPlugin : Plugin {
    var enabled = true
}
