// Stand-in for the view-annotation manager of the Mapbox Maps SDK (not served on Maven Central).
// Not the real library: it keeps each annotation view with its options; nothing is placed.
package com.mapbox.maps.viewannotation

import android.view.View
import com.mapbox.geojson.Geometry
import com.mapbox.maps.ViewAnnotationOptions

class ViewAnnotationManager {
    private val annotations = LinkedHashMap<View, ViewAnnotationOptions>()

    fun addViewAnnotation(view: View, options: ViewAnnotationOptions) { annotations[view] = options }

    fun removeViewAnnotation(view: View) = annotations.remove(view) != null

    fun getViewAnnotationOptions(view: View): ViewAnnotationOptions? = annotations[view]
}

fun ViewAnnotationOptions.Builder.geometry(geometry: Geometry) = apply { this.geometry = geometry }
