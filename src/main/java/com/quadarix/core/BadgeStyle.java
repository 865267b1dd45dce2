/*
 * Holds the settings for drawing a badge: a source bitmap, a background bitmap, text, padding,
 * text size, stroke width, colour, typeface, position, margins and pixel size. All of them are
 * fixed at construction and read back through getters. The nested Builder starts from a full set
 * of defaults and lets callers override only text colour, width, height and position. build() then
 * copies its current values into a new BadgeStyle, so fields with no setter carry whatever the
 * Builder constructor assigned.
 */
package com.quadarix.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import java.io.File;

class BadgeStyle {
    private final Bitmap bitmap;
    private final String text;
    private final int padding;
    private final float textSize;
    private final float strokeWidth;
    private final int textColor;
    private final Typeface typeface;
    private final MPBadgePosition position;
    private final float marginX;
    private final float marginY;
    private final Bitmap backgroundBitmap;
    private final int width;
    private final int height;

    /**
     * Stores each argument as given with no checks; the Builder is the path that supplies defaults
     * and rejects non-positive sizes.
     */
    public BadgeStyle(Bitmap bitmap, String text, int padding, float textSize, float strokeWidth, int textColor, Typeface typeface, MPBadgePosition position, float marginX, float marginY, Bitmap backgroundBitmap, int width, int height) {
        this.bitmap = bitmap;
        this.text = text;
        this.padding = padding;
        this.textSize = textSize;
        this.strokeWidth = strokeWidth;
        this.textColor = textColor;
        this.typeface = typeface;
        this.position = position;
        this.marginX = marginX;
        this.marginY = marginY;
        this.backgroundBitmap = backgroundBitmap;
        this.width = width;
        this.height = height;
    }

    public int getTextColor() {
        return textColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public float getTextSize() {
        return textSize;
    }

    public MPBadgePosition getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public int getPadding() {
        return padding;
    }

    public float getMarginY() {
        return marginY;
    }

    public float getMarginX() {
        return marginX;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Mutable counterpart of BadgeStyle; each setter returns this so calls can be chained before
     * build().
     */
    public static class Builder {
        private Bitmap bitmap;
        private String text;
        private int padding;
        private float textSize;
        private float strokeWidth;
        private int textColor;
        private Typeface typeface;
        private MPBadgePosition position;
        private float marginX;
        private float marginY;
        private Bitmap backgroundBitmap;
        private int width;
        private int height;

        public Builder(Bitmap bitmap, Bitmap backgroundBitmap) {
            // Padding starts at -1, and the builder offers no setter to change it.
            this.padding = -1;
            // Width and height both start from the default icon size's height converted from dp to
            // pixels, so the badge starts out square.
            this.width = GeneralUtils.dpToPx(DefaultIconSize.defaultIconSize.getHeight());
            this.height = GeneralUtils.dpToPx(DefaultIconSize.defaultIconSize.getHeight());
            this.textSize = 4F;
            this.strokeWidth = 0;
            this.textColor = Color.DKGRAY;
            // Builds the font path piece by piece with File.separator, which on Android gives
            // /system/fonts/DroidSans.ttf; the font file is loaded once per Builder, at
            // construction time.
            this.typeface = Typeface.createFromFile(new StringBuilder().append(File.separator).append("system").append(File.separator).append("fonts").append(File.separator).append("DroidSans.ttf").toString());
            this.position = MPBadgePosition.topRight;
            // The horizontal margin is a fixed 10, while the vertical margin takes whatever
            // GeneralUtils.getDisplayDensity returns, so it can differ between devices.
            this.marginX = 10;
            this.marginY = GeneralUtils.getDisplayDensity();
            this.bitmap = bitmap;
            this.backgroundBitmap = backgroundBitmap;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setWidth(int width) {
            // Zero or negative widths are ignored and the previous value stays, so setWidth(0)
            // keeps the dp-derived default; setHeight follows the same rule.
            if (width <= 0) {
                return this;
            }
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            if (height <= 0) {
                return this;
            }
            this.height = height;
            return this;
        }

        public Builder setPosition(MPBadgePosition position) {
            this.position = position;
            return this;
        }

        /**
         * Reads the builder's fields at call time, so one builder can be changed and built again
         * for a variant; the two bitmaps are passed on as the same object references.
         */
        public BadgeStyle build() {
            return new BadgeStyle(this.bitmap, this.text, this.padding, this.textSize, this.strokeWidth, this.textColor, typeface, this.position, this.marginX, this.marginY, this.backgroundBitmap, this.width, this.height);
        }
    }

}
