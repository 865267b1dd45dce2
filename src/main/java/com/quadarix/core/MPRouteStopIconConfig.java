package com.quadarix.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Default MPRouteStopIconProvider for custom stop icons
 *
 */
public class MPRouteStopIconConfig extends MPRouteStopIconProvider {
    String label;
    Integer color;
    boolean numbered;
    Bitmap image = null;

    /**
     * Build a stop icon with the specified parameters.
     *
     */
    public static class Builder {

        private boolean    numbered;
        private String     label;
        private Integer    color;
        private Bitmap     image;

        /**
         * Returns a new {@link Builder} which can be used to create a {@link MPRouteStopIconConfig}.
         * @param context Used for grabbing the icon
         */
        public Builder(Context context) {
            this.numbered = true;
            this.label    = null;
            this.color    = null;
            this.image    = null;

            // Grab the default stop drawable
            Drawable pinDrawable = context.getDrawable(ResourceIds.drawable.misdk_stop_pin);
            // Java assertions are usually disabled on Android, so a missing drawable would fail on
            // the next line rather than here.
            assert pinDrawable != null;

            // Copy the drawable so the shared constant state is not changed
            Drawable nonConstantStopDrawable = pinDrawable.getConstantState().newDrawable().mutate();

            // Set the default image
            Bitmap bitmap = Bitmap.createBitmap(nonConstantStopDrawable.getIntrinsicWidth(), nonConstantStopDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            nonConstantStopDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            nonConstantStopDrawable.draw(canvas);

            this.image = bitmap;
        }

        /**
         * Create a new instance of {@link MPRouteStopIconConfig} that has the properties of this builder object.
         * @return Returns a new instance of {@link MPRouteStopIconConfig} that has the properties of this builder object.<br>
         *     The default properties are<ul>
         *     <li><code>config.label == null</code></li>
         *     <li><code>config.color == null</code></li>
         *     <li><code>config.numbered == true</code></li>
         *     <li><code>config.image == the default stop pin</code></li>
         *     </ul>
         */
        public MPRouteStopIconConfig build() {
            MPRouteStopIconConfig config = new MPRouteStopIconConfig();
            config.numbered = this.numbered;
            config.label    = this.label;
            config.color    = this.color;
            config.image    = this.image;

            return config;
        }

        /**
         * The color of the stop marker icon. If the color is not set, the color provided by the server is used.
         * @param color a hex color string
         * @throws IllegalArgumentException if the string cannot be parsed
         */
        public Builder setColor(String color) throws IllegalArgumentException {
            if (color == null) {
                this.color = null;
            } else {
                this.color = Color.parseColor(color);
            }

            return this;
        }

        /**
         * The color of the stop marker icon. If the color is not set, the color provided by the server is used.
         * @param color As an integer. Use Color.parseColor to get from a hex string
         */
        public Builder setColor(Integer color) {
            this.color = color;

            return this;
        }

        /**
         * Set whether this marker should show the stop number or not. Default value is true.
         * @param numbered true if this marker  should show the stop number or not. Default value is true.
         */
        public Builder setNumbered(boolean numbered) {
            this.numbered = numbered;

            return this;
        }

        /**
         * Set the label for this marker.
         * @param label for this marker.
         */
        public Builder setLabel(String label) {
            this.label = label;

            return this;
        }
    }

    @Override
    public Bitmap getImage() {
        return this.image;
    }

    /**
     * Returns a new bitmap for each call: the pin is recoloured when a color is set, and the stop
     * number is drawn on top when numbered is true. Returns null when there is no image.
     */
    public Bitmap getImage(Integer stopIndex, Context context) {
        if (this.image == null) {
            return null;
        }

        Bitmap replacedColorBitmap;
        Canvas canvas;
        if (this.color != null) {
            // The default color of the stop pin
            int rgb = Color.parseColor("#ef4444");

            // Replace the default color with the configured color
            replacedColorBitmap = BitmapUtils.replaceColor(this.image, rgb, this.color);

            // Draw the image into the canvas using the new bitmap
            canvas = new Canvas(replacedColorBitmap);
            // Draws the bitmap onto itself, so the pixels do not change.
            canvas.drawBitmap(replacedColorBitmap,0,0, new Paint());

        } else {
            // Copy the existing bitmap
            replacedColorBitmap = Bitmap.createBitmap(this.image.getWidth(), this.image.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(replacedColorBitmap);

            // Draw the image into the canvas
            canvas.drawBitmap(this.image,0,0, new Paint());
        }

        // Draw number overlay
        if (this.numbered) {
            Paint textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // 13 dp converted to pixels for the current screen density, so the number has the same
            // physical size on every device.
            textPaint.setTextSize( (int) TypedValue.applyDimension(TypedValue. COMPLEX_UNIT_DIP, 13, context.getResources().getDisplayMetrics()));
            textPaint.setTextAlign(Paint.Align.CENTER);

            // Vertical centre uses the width, which assumes the number sits at the middle of a
            // square area of the pin; subtracting half of (descent + ascent) centres the glyphs on
            // that line.
            float yPos = replacedColorBitmap.getWidth() / 2 - ((textPaint.descent() + textPaint.ascent()) / 2.0f) ;
            canvas.drawText(stopIndex.toString(), replacedColorBitmap.getWidth() / 2 , yPos , textPaint);
        }

        return replacedColorBitmap;
    }
}
