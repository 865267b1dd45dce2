/*
 * Holds string keys for 3D models. Each value is prefixed "model3D", which keeps them apart from
 * the other attribute keys.
 */
package com.quadarix.mapbox.attributes

class Model3DAttributes {
    companion object {
        const val ROTATION = "model3DRotation"
        const val SCALE = "model3DScale"
        const val MODEL_ID = "model3DId"
        const val CLICKABLE = "model3DClickable"
    }
}
