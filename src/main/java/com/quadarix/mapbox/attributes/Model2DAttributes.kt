/*
 * Holds string keys for 2D models. Every value has a model2D or 2DModel part, so CLICKABLE here
 * does not equal the plain "clickable" used elsewhere.
 */
package com.quadarix.mapbox.attributes

class Model2DAttributes {
    companion object {
        const val IS2DMODEL = "is2DModel"
        const val IMAGE_ID = "model2DImageId"
        const val SCALE = "model2DScale"
        const val CLICKABLE = "model2DClickable"
        const val ISELEVATED = "elevated2DModel"
        const val BEARING = "model2DBearing"
    }
}
