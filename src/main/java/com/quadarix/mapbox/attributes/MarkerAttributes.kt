/*
 * Holds string key constants for marker icons and labels.
 */
package com.quadarix.mapbox.attributes

class MarkerAttributes {
    companion object {
        const val ICON_ID = "iconId"
        /**
         * Several names differ from their values: SELECTED is "isSelected", OPACITY is
         * "iconOpacity" and LABEL is "formattedLabel". Anything that matches on the raw strings
         * must use the values, not the names.
         */
        const val SELECTED = "isSelected"
        const val LABEL_MAX_WIDTH = "labelMaxWidth"
        const val LABEL_COLOR = "labelColor"
        const val OPACITY = "iconOpacity"
        const val LABEL_SIZE = "labelSize"
        const val CLICKABLE = "clickable"
        const val HAS_COLLISION = "hasCollision"
        const val LABEL_HALO_WIDTH = "labelHaloWidth"
        const val LABEL_HALO_COLOR = "labelHaloColor"
        const val LABEL_HALO_BLUR = "labelHaloBlur"
        const val HAS_MARKER = "hasMarker"
        const val LABEL_ANCHOR = "labelAnchor"
        const val LABEL_GRAPHIC_ID = "labelGraphicId"
        const val ICON_PLACEMENT = "iconPlacement"
        const val LABEL = "formattedLabel"
        const val LABEL_OFFSET = "labelOffSet"
        const val LABEL_TYPE = "labelType"
        const val LABEL_OPACITY = "labelOpacity"
        const val SORT_KEY = "sortKey"
        const val LABEL_BEARING = "labelBearing"
    }
}
