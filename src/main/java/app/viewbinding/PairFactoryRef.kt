/*
 * Builds the flag and insets pair that PaddingAdjuster.adjust destructures, as one reusable
 * function object.
 */
package app.viewbinding

import androidx.core.graphics.Insets

internal object PairFactoryRef: (Boolean, Insets) -> Pair<Boolean, Insets> {
    override fun invoke(
        first: Boolean,
        second: Insets,
    ): Pair<Boolean, Insets> {
        return first to second
    }
}
