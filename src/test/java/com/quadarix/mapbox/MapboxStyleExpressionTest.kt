/*
 * Applies each style-expression block to a fresh Expression builder and compares the built JSON
 * with the exact expected text. Any change in operator, order or literal type, such as 1 against
 * 1.0, fails the test.
 */
package com.quadarix.mapbox

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.quadarix.mapbox.internal.AllFilterBuilder
import com.quadarix.mapbox.internal.FilterAllBlock
import com.quadarix.mapbox.internal.LabelMaxWidthMatchExpression
import com.quadarix.mapbox.internal.LabelSizeInterpolator
import com.quadarix.mapbox.internal.ModelScaleExpression
import com.quadarix.mapbox.internal.ZoomInterpolation
import org.junit.Assert.assertEquals
import org.junit.Test

/** The style expressions that the map adapter's layers take, built as the adapter builds them. */
class MapboxStyleExpressionTest {

    /**
     * Applies a block to a fresh interpolate builder and returns the built expression.
     */
    private fun interpolate(block: (Expression.InterpolatorBuilder) -> Unit) =
        Expression.InterpolatorBuilder("interpolate").apply(block).build()

    @Test
    fun labelSizeDoublesPerZoomFromStop22() {
        // Exponential base 2 on zoom doubles the factor per level from stop 22: 1 at 22, 2 at 23,
        // 4 at 24 and 8 at 25. Each factor multiplies the feature's labelSize.
        assertEquals(
            "[\"interpolate\",[\"exponential\",2],[\"zoom\"]," +
                "1,[\"*\",[\"get\",\"labelSize\"],2.384185791015625E-7]," +
                "22,[\"*\",[\"get\",\"labelSize\"],1],23,[\"*\",[\"get\",\"labelSize\"],2]," +
                "24,[\"*\",[\"get\",\"labelSize\"],4],25,[\"*\",[\"get\",\"labelSize\"],8]]",
            interpolate(LabelSizeInterpolator).toJson()
        )
    }

    @Test
    fun modelScaleIsTheSameInBothSpellings() {
        // Only the JSON is compared, so the two blocks may be written differently as long as they
        // build the same expression.
        assertEquals(interpolate(ZoomInterpolation).toJson(), interpolate(ModelScaleExpression).toJson())
    }

    @Test
    fun polygonFilterKeepsPolygonsThatAreNoClipLayer() {
        // A feature passes only if isPolygon is true and isClipLayer is false.
        assertEquals(
            "[\"all\",[\"==\",[\"get\",\"isPolygon\"],true],[\"==\",[\"get\",\"isClipLayer\"],false]]",
            Expression.ExpressionBuilder("all").apply(FilterAllBlock).build().toJson()
        )
    }

    @Test
    fun labelFilterNeedsFeatureAndCollisionAndAMarkerOrFloatingLabel() {
        // Three things must all hold: isFeature, hasCollision, and either a marker or the FLOATING
        // label type.
        assertEquals(
            "[\"all\",[\"==\",[\"get\",\"isFeature\"],true],[\"==\",[\"get\",\"hasCollision\"],true]," +
                "[\"any\",[\"==\",[\"get\",\"hasMarker\"],true],[\"==\",[\"get\",\"labelType\"],\"FLOATING\"]]]",
            Expression.ExpressionBuilder("all").apply(AllFilterBuilder).build().toJson()
        )
    }

    @Test
    fun labelMaxWidthZeroMeansNoLimit() {
        // A labelMaxWidth of 0.0 maps to 9.999999999E9, and any other value maps to itself, so 12
        // stays 12.
        assertEquals(
            "[\"match\",[\"get\",\"labelMaxWidth\"],0.0,9.999999999E9,[\"get\",\"labelMaxWidth\"]]",
            Expression.ExpressionBuilder("match").apply(LabelMaxWidthMatchExpression).build().toJson()
        )
    }
}
