/*
 * Both fields are final and set only by the constructor. The bitmap is not checked against the
 * response code.
 */
package com.quadarix.core;

import android.graphics.Bitmap;

/**
 * One image of a batch load with the HTTP status of its download.
 */
public class MPImageBatchItem {
    private final Bitmap bitmap;
    private final int responseCode;

    public MPImageBatchItem(Bitmap bitmap, int responseCode) {
        this.bitmap = bitmap;
        this.responseCode = responseCode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
