package plugin.fullscreen

// Pairs the navigation visibility with the current insets.
object PairCreator : Function2<Boolean, K.c_2, Pair<Boolean, K.c_2>> {
    /**
     * Returns both values unchanged, so one collector gets visibility and insets together.
     */
    inline override fun invoke(isNavVisible: Boolean, insets: K.c_2): Pair<Boolean, K.c_2> = Pair(isNavVisible, insets)
}
