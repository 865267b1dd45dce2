package com.quadarix.mapbox.internal

import m4.a_2

internal object IconImageSpec : Function1<a_2.c_2, Unit> {
    fun configureImage(image: a_2.c_2) {
        // The image is chosen by the "iconId" key through IconIdGetter.
        image.d(IconIdGetter)
    }

    override fun invoke(self: a_2.c_2) {
        configureImage(self)
    }
}
