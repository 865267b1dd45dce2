/*
 * Builds the image expression from each feature's "iconId" property value.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val IconImageExpression: Expression.ImageBuilder.() -> Unit = {
   get(IconIdGetter)
}
