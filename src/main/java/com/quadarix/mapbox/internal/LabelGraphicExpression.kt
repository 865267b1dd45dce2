/*
 * Builds the image expression from each feature's "labelGraphicId" property value.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val LabelGraphicExpression: Expression.ImageBuilder.() -> Unit = {
   get(LabelGraphicIdGetter)
}
