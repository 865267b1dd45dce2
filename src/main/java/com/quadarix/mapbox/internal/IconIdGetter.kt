package com.quadarix.mapbox.internal

import m4.a_2

internal object IconIdGetter : Function1<a_2.b_2, Unit> {
    fun configureIconIdKey(expression: a_2.b_2) {
        // The key "iconId" must match the ids used when style images are added.
        expression.g("iconId")
    }

    override fun invoke(self: a_2.b_2) {
        configureIconIdKey(self)
    }
}
