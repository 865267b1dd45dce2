/*
 * Scales the feature's model2DScale property with zoom, using base-2 exponential interpolation
 * between five stops.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object ZoomInterpolation : (Expression.InterpolatorBuilder) -> Unit {
    override fun invoke(builder: Expression.InterpolatorBuilder) {
        // With base 2, zoom 23.5 gives t = (√2 − 1)/(2 − 1) ≈ 0.414, so about 2.83 times
        // model2DScale.
        builder.exponential { literal(2L) }
        builder.zoom()
        // Outside zoom 1 to 25, the result holds at the nearest end stop's value.
        builder.stop {
            literal(1L)
            product {
                get { literal("model2DScale") }
                literal(
                    2.384185791015625E-7
                )
            }
        }
        // From here the factor doubles at each zoom level: 1, 2, 4, 8.
        builder.stop {
            literal(22L)
            product {
                get { literal("model2DScale") }
                literal(1L)
            }
        }
        builder.stop {
            literal(23L)
            product {
                get { literal("model2DScale") }
                literal(2L)
            }
        }
        builder.stop {
            literal(24L)
            product {
                get { literal("model2DScale") }
                literal(4L)
            }
        }
        builder.stop {
            literal(25L)
            product {
                get { literal("model2DScale") }
                literal(8L)
            }
        }
    }
}
