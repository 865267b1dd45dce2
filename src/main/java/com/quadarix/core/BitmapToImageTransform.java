package com.quadarix.core;

import android.graphics.Bitmap;

/**
 * Maps a bitmap to its size from ImageLoader, for use where a size function is expected.
 */
public final /* synthetic */ class BitmapToImageTransform implements kotlin.jvm.functions.Function1 {

    @Override
    public final Object invoke(Object bitmap) {
        return ImageLoader.sizeOf((Bitmap)bitmap);
    }
}
