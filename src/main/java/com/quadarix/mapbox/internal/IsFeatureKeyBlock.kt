/*
 * Appends the attribute name held by GeneralAttributes.ISFEATURE as a literal; ShowFeatureBlock
 * reads that key through get and compares it with true.
 */
package com.quadarix.mapbox.internal

import com.quadarix.mapbox.attributes.GeneralAttributes
import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object IsFeatureKeyBlock : (Expression.ExpressionBuilder) -> Unit {
  override fun invoke(builder: Expression.ExpressionBuilder) {
    builder.literal(GeneralAttributes.ISFEATURE.attribute)
  }

  }
