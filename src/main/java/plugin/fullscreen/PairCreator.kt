package plugin.fullscreen

import androidx.core.graphics.Insets

// Pairs the navigation visibility with the current insets.
object PairCreator : Function2<Boolean, Insets, Pair<Boolean, Insets>> {
    /**
     * Returns both values unchanged, so one collector gets visibility and insets together.
     */
    inline override fun invoke(isNavVisible: Boolean, insets: Insets): Pair<Boolean, Insets> = Pair(isNavVisible, insets)
}
