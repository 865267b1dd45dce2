/*
 * Images are keyed by their url. Each item carries its own HTTP code.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;
import com.quadarix.core.errors.MIError;
import java.util.Map;

/**
 * The loaded images by url.
 */
public interface OnMultipleImagesLoadedListener {
    void onResult(@Nullable Map<String, MPImageBatchItem> images, @Nullable MIError error);
}
