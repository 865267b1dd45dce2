/*
 * Resolves an image name by reading each feature's model2DImageId property value.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val Model2DImageRule: (Expression.ImageBuilder) -> Unit = { it ->
    it.get {
        literal("model2DImageId")
    }
}
