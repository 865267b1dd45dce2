package com.quadarix.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import java.io.InputStream;

abstract class BitmapUtils {

    public enum ScaleType {
        /**
         * Keeps the whole image visible inside the bounds.
         */
        CONTAIN, // Entire image is scaled to fit within bounds of drawable
        /**
         * Fills the whole bounds, possibly cropping the image.
         */
        COVER // Image is as small as possible while filling the entire drawable bounds
    }

    /**
     * Returns null when no context is available.
     */
    public static Bitmap loadDrawableBitmap(@DrawableRes int iconResId, @ColorInt int tintColor, int width, int height, final boolean scale, boolean respectAspectRatio)
    {
        Bitmap bitmap = null;
        Context ctx = QuadaRix.getContext();

        if (ctx == null) {
            return null;
        }

        Resources resources = ctx.getResources();
        Resources.Theme theme = ctx.getTheme();

        //Get the drawable from its resource ID, then convert it to a bitmap (we must mutate to preserve the original drawable)
        Drawable drawable = resources.getDrawable(iconResId, theme).mutate();

        if (drawable != null) {
            //Tint the drawable bitmap with the specified tint color
            bitmap = drawableToBitmap(drawable, tintColor, width, height, scale, respectAspectRatio);
        }

        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap source, int width, int height, boolean respectAspectRatio) {
        int drawableIntrinsicWidth = source.getWidth();
        int drawableIntrinsicHeight = source.getHeight();
        final int diffx = width - drawableIntrinsicWidth;
        final int diffy = height - drawableIntrinsicHeight;

        //If the source size roughly fits the requested size, return it unscaled
        if ((diffx <= 2 && diffx >= -2 && diffy <= 2 && diffy >= -2 )) {
            return source;
        }

        //If the source size exactly fits the requested size, there is no need to scale
        if (width == drawableIntrinsicWidth && height == drawableIntrinsicHeight) {
            return source;
        }

        if (respectAspectRatio) {
            // Half the size difference on each axis. The axis that grows least keeps the requested
            // size, and the other is derived from the source ratio.
            final int diffwidprcnt = diffx >> 1;
            final int diffheightprcnt = diffy >> 1;
            if (diffwidprcnt != diffheightprcnt) {
                if (diffwidprcnt < diffheightprcnt) {
                    // For example, a 100x50 source requested at 200x300 gives diffs 50 and 125.
                    // Width stays 200 and height becomes 0.5*200 = 100.
                    float percent = drawableIntrinsicHeight/(drawableIntrinsicWidth*1f);
                    height = (int)(percent*width);
                }
                else {
                    float percent = drawableIntrinsicWidth/(drawableIntrinsicHeight*1f);
                    width = (int)(percent*height);
                }
            }
        }

        return Bitmap.createScaledBitmap(source,width,height,true);
    }

    /**
     * Decodes the bitmap represented by the specified InputStream
     * @param source - The InputStream pointing to the raw bitmap data
     * @param scaleParms - Scale parameters, matched against MPConstants.SCALE_PARAM_PATTERN
     * @return the decoded bitmap
     */
    public static Bitmap decodeBitmap(InputStream source, String scaleParms) {
        // The match result is discarded, so scaleParms does not change the decoding.
        MPConstants.SCALE_PARAM_PATTERN.matcher(scaleParms).matches();

        return BitmapFactory.decodeStream(source);
    }

    /**
     * Replaces a specific color presented in a bitmap for another.
     * @param srcBM Source bitmap.
     * @param originalColor Color to replace.
     * @param destinationColor Color used as replacement.
     * @return New bitmap with the colors replaced.
     */
    public static Bitmap replaceColor(Bitmap srcBM, int originalColor, int destinationColor) {
        // The output is always ARGB_8888 and mutable, whatever the source config.
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        int width = srcBM.getWidth();
        int height = srcBM.getHeight();
        int[] pixels = new int[width * height];
        srcBM.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) { //iterate over pixels, and replace accordingly
            // Only exact ARGB matches are replaced, so anti-aliased edge pixels keep their colour.
            if (pixels[i] == originalColor) {
                pixels[i] = destinationColor;
            }
        }
        Bitmap newBM = Bitmap.createBitmap(width, height, config);
        newBM.setPixels(pixels,0, width,0,0, width, height); // set new pixel array to Bitmap
        // createBitmap already yields a mutable bitmap, and this copy allocates a second one.
        newBM = newBM.copy(config, true);  // copy bitmap, and set to mutable
        return newBM;
    }

    /**
     * Sizes are in dp scaled by markerSizeFactor. For example, radius 10, border 2 at density 2
     * gives a 44x44 px bitmap.
     */
    public static Bitmap createCircleMarker(int radius, float borderWidth, String fillColor, String borderColor, float markerSizeFactor) {
        // Get the display density to create the marker icon.
        final float DISPLAY_DENSITY = GeneralUtils.getDisplayDensity() * markerSizeFactor;
        // Create the circle marker.
        int dpSize = (int) ((radius * 2 + borderWidth) * DISPLAY_DENSITY);

        // Create a bitmap for the marker(must have a square surface to correctly render the circle shape)
        Bitmap bitmap = Bitmap.createBitmap(dpSize, dpSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint fillPaint = new Paint();
        // parseColor throws IllegalArgumentException on an unrecognised colour string.
        fillPaint.setColor(android.graphics.Color.parseColor(fillColor));
        Paint borderPaint = new Paint();
        borderPaint.setColor(android.graphics.Color.parseColor(borderColor));

        // The border circle is drawn first and larger, so the fill on top leaves a ring of
        // borderWidth.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, (radius + (borderWidth / 2)) * DISPLAY_DENSITY, borderPaint);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, radius * DISPLAY_DENSITY, fillPaint);

        return bitmap;
    }

    /**
     * Creates a bitmap and draw a drawable on it.
     * @param drawable the drawable from resource (res-->drawable-->icon.png for example).
     * @param iconColor the color to tint the drawable.
     * @param width the bitmap created initial width.
     * @param height the bitmap created initial height.
     * @param scale scale the drawable to bitmap (if true).
     * @param respectAspectRatio keep the proper aspect ratio (if true).
     * @return the drawable associated bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, @ColorInt int iconColor, int width, int height, final boolean scale, boolean respectAspectRatio) {
        Bitmap bitmap = null;

        if (drawable != null) {

            // A colour of 0 (fully transparent) means no tint is applied.
            if (iconColor != 0) {
                drawable.setTint(iconColor);
            }

            if (respectAspectRatio) {
                int drawableIntrinsicWidth = drawable.getIntrinsicWidth();
                int drawableIntrinsicHeight = drawable.getIntrinsicHeight();
                final int diffwidprcnt = (width - drawableIntrinsicWidth) >> 1;
                final int diffheightprcnt = (height - drawableIntrinsicHeight) >> 1;
                // Unlike scaleBitmap, this always adjusts one axis, even when both differences are
                // equal.
                if (diffwidprcnt < diffheightprcnt) {
                    float percent = drawableIntrinsicHeight / (drawableIntrinsicWidth * 1f);
                    height = (int) (percent * width);
                } else {
                    float percent = drawableIntrinsicWidth / (drawableIntrinsicHeight * 1f);
                    width = (int) (percent * height);
                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                // The drawable is stretched to the whole bitmap, so any aspect correction must
                // happen before createBitmap.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } else {
                return null;
            }
        }

        return bitmap;
    }
}
