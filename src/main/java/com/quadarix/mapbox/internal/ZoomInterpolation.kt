package com.quadarix.mapbox.internal

import m4.a_2

/**
 * The curve is keyed by stops 1, 22, 23, 24 and 25. Each later stop doubles the factor: 1, 2, 4,
 * 8. Between 1 and 22 the factor rises from 2.384185791015625E-7 to 1.
 */
internal object ZoomInterpolation : (a_2.d_2) -> Unit {
    override fun invoke(builder: a_2.d_2) {
        builder.l { f(2L) }
        builder.k()
        builder.j {
            f(1L)
            i {
                d { g("model2DScale") }
                // This factor is 2^-22, so halving it once per level from 1 to 22 reaches 1.
                e(
                    2.384185791015625E-7
                )
            }
        }
        builder.j {
            f(22L)
            i {
                d { g("model2DScale") }
                f(1L)
            }
        }
        builder.j {
            f(23L)
            i {
                d { g("model2DScale") }
                f(2L)
            }
        }
        builder.j {
            f(24L)
            i {
                d { g("model2DScale") }
                f(4L)
            }
        }
        builder.j {
            f(25L)
            i {
                d { g("model2DScale") }
                f(8L)
            }
        }
    }
}
