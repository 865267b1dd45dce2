package com.quadarix.core;

import android.graphics.Bitmap;

/**
 * Maps a bitmap to its size from BitmapUtils, for use where a size function is expected.
 */
public final /* synthetic */ class BitmapToImageTransform implements Functions.Function1 {

    @Override
    public final Object invoke(Object bitmap) {
        return BitmapUtils.sizeOf((Bitmap)bitmap);
    }
}
