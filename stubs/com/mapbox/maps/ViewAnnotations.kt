// Stand-in for the view-annotation types of the Mapbox Maps SDK (not served on Maven Central):
// plain holders of what the code sets.
package com.mapbox.maps

import com.mapbox.geojson.Geometry

enum class ViewAnnotationAnchor { TOP, BOTTOM, LEFT, RIGHT, CENTER, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

class ViewAnnotationAnchorConfig(val anchor: ViewAnnotationAnchor, val offsetX: Double, val offsetY: Double) {
    class Builder {
        private var anchor = ViewAnnotationAnchor.CENTER
        private var offsetX = 0.0
        private var offsetY = 0.0

        fun anchor(anchor: ViewAnnotationAnchor) = apply { this.anchor = anchor }
        fun offsetX(offsetX: Double) = apply { this.offsetX = offsetX }
        fun offsetY(offsetY: Double) = apply { this.offsetY = offsetY }
        fun build() = ViewAnnotationAnchorConfig(anchor, offsetX, offsetY)
    }
}

class ViewAnnotationOptions(
    val geometry: Geometry?, val variableAnchors: List<ViewAnnotationAnchorConfig>?, val allowOverlap: Boolean?,
) {
    /**
     * This builder holds only geometry, variable anchors and overlap; the SDK's builder also sets
     * width, height, visibility, selection and more.
     */
    class Builder {
        internal var geometry: Geometry? = null
        private var variableAnchors: List<ViewAnnotationAnchorConfig>? = null
        private var allowOverlap: Boolean? = null

        fun variableAnchors(anchors: List<ViewAnnotationAnchorConfig>) = apply { variableAnchors = anchors }
        fun allowOverlap(allowOverlap: Boolean) = apply { this.allowOverlap = allowOverlap }
        fun build() = ViewAnnotationOptions(geometry, variableAnchors, allowOverlap)
    }
}
