/*
 * Draws small badge bitmaps for map markers: rounded backgrounds under an icon for availability or
 * an empty value, and pill-shaped text badges for counts and percentages. The percentage and count
 * methods build their text and default paint, then let getTextBadge measure the text, size the
 * bitmap and centre the text; counts of zero or less go to createDashBadge.
 * getBadgedAvailabilityIcon hands a small icon and the marker to BadgeStyle and BadgeRenderer.
 * Default text paints share one static typeface loaded at class initialisation.
 */
package com.quadarix.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.Locale;

import format.PrecisionFormat;

public class MPLiveBadge {


    private final static Typeface font = Typeface.createFromFile("/system/fonts/DroidSans.ttf");

    /**
     * The dash icon is loaded at size by size and drawn at the origin, so it covers the square
     * background, which is black when backgroundColor is null.
     */
    private static Bitmap createDashBadge(int size, Integer backgroundColor ) {
        Bitmap base = BitmapUtils.loadDrawableBitmap(ResourceIds.drawable.misdk_baseline_dash_24, 0, size, size, true, false );

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (backgroundColor == null) {
            paint.setColor(Color.BLACK);
        } else {
            paint.setColor(backgroundColor);
        }
        Canvas canvas = new Canvas(output);

        canvas.drawRoundRect (new RectF(0, 0, size, size), size, size, paint);
        canvas.drawBitmap(base, 0, 0, paint); // misdk_baseline_dash_24

        return output;
    }

    /**
     * The open flag picks both the icon, check or closed, and the background colour.
     */
    public static Bitmap getAvailabilityBadge(int width, int height, boolean open) {

        Bitmap base;
        if (open) {
            base = BitmapUtils.loadDrawableBitmap(ResourceIds.drawable.misdk_baseline_check_24dp, 0, width, height, true, false );
        } else {
            base = BitmapUtils.loadDrawableBitmap(ResourceIds.drawable.misdk_baseline_closed_24, 0, width, height, true, false );
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (open) {
            paint.setColor(Color.parseColor("#2a844e"));
        } else {
            paint.setColor(Color.parseColor("#DE1B1B"));
        }
        Canvas canvas = new Canvas(output);

        // Half the shorter side rounds the ends fully: 40 by 20 gives radius 10, a pill; equal
        // sides give a circle.
        float smallestSide = (float)Math.min(width, height);
        float radius = smallestSide / 2;

        canvas.drawRoundRect (new RectF(0, 0, width, height), radius, radius, paint);
        canvas.drawBitmap(base, 0, 0, paint);

        return output;
    }

    /**
     * Returns a custom generated Bitmap, that indicates if the location the bitmap is applied to is open.
     *
     * @param markerBase - The marker base icon, that you want to add the bitmap onto.
     * @param width - The final width of your generated bitmap.
     * @param height - The final height of your generated bitmap.
     * @param badgepos - The position on the markerBase image, that you want your generated bitmap to be positioned.
     * @param open - If true, then the bitmap indicates that the location is open. If false the location will appear as closed.
     * @return - The base marker icon with the generated bitmap applied.
     */
    public static Bitmap getBadgedAvailabilityIcon(Bitmap markerBase, int width, int height, MPBadgePosition badgepos, boolean open) {

        // Returns null, drawing nothing, when there is no marker or no active map control
        // instance.
        if (markerBase == null) { return null; }

        if (QuadaRix.getInternal().getActiveMapControlInstance() == null) { return null; }

            // The badge icon is loaded at twice this value, 20 by 20 pixels, then passed to
            // BadgeStyle with the marker and badgepos.
            int petRadius = 10;
            Bitmap badge;
            if (open) {
                badge = BitmapUtils.loadDrawableBitmap(ResourceIds.drawable.misdk_baseline_check_24dp, 0, petRadius*2, petRadius*2, true, true);
            } else {
                badge = BitmapUtils.loadDrawableBitmap(ResourceIds.drawable.misdk_baseline_closed_24, 0, petRadius*2, petRadius*2, true, true);
            }

             BadgeStyle bs = new BadgeStyle.Builder(markerBase, badge)
                    .setPosition(badgepos)
                    .setWidth(width)
                    .setHeight(height)
                    .setTextColor( Color.parseColor( open ? "#2a844e" : "#DE1B1B" ))
                    .build();

            return BadgeRenderer.renderBadge(bs, false);
    }

    public static Bitmap getFractionAsPercentageBadge(double numerator, double denominator, int fractionDigits, TextPaint textPaint, Integer backgroundColor ) {

        TextPaint defaultTextPaint = new TextPaint();
        defaultTextPaint.setAntiAlias(true);
        defaultTextPaint.setTypeface(font);
        defaultTextPaint.setColor(Color.WHITE);
        defaultTextPaint.setTextSize(10);
        // A zero denominator makes value infinite, or NaN for 0/0; both are replaced below by the
        // infinity sign and "%". Otherwise, for example, 3 over 4 gives 75, formatted through the
        // pattern built from fractionDigits.
        double value = (numerator / denominator) * 100;
        // Locale.ROOT keeps the decimal separator a dot whatever the device locale.
        String text = String.format(Locale.ROOT, PrecisionFormat.formatPattern(fractionDigits, "%.", "f" ), value).concat("%");
        if (value == Double.NEGATIVE_INFINITY || value == Double.POSITIVE_INFINITY || Double.isNaN(value)) {
            text = "\u221e%";
        }
        return getTextBadge( text,
                (textPaint==null) ? defaultTextPaint : textPaint,
                (backgroundColor != null) ? backgroundColor : Color.BLACK );
    }

    public static Bitmap getNaturalNumericBadge(int number, TextPaint textPaint, Integer backgroundColor ) {

        TextPaint defaultTextPaint = new TextPaint();
        defaultTextPaint.setAntiAlias(true);
        defaultTextPaint.setTypeface(font);
        defaultTextPaint.setColor(Color.WHITE);
        defaultTextPaint.setTextSize(10);
        String text = Integer.toString(number);

        // Zero and negative numbers give a 30-pixel dash badge, and textPaint is ignored on that
        // path.
        if (number <= 0) {
            return createDashBadge( 30, backgroundColor);
        } else {
            return getTextBadge(text,
                    (textPaint == null) ? defaultTextPaint : textPaint,
                    ((backgroundColor != null) ? backgroundColor : Color.BLACK));
        }
    }

    /**
     * When textPaint is null, a white 10px paint with the shared typeface is used.
     */
    public static Bitmap getTextBadge( String text, TextPaint textPaint, Integer backgroundColor ) {

        TextPaint defaultTextPaint = new TextPaint();

        if (textPaint == null) {
            //Create default paint
            defaultTextPaint.setAntiAlias(true);
            defaultTextPaint.setTypeface(font);
            defaultTextPaint.setColor(Color.WHITE);
            defaultTextPaint.setTextSize(10);
        }

        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        if (backgroundColor == null) {
            bgPaint.setColor(Color.BLACK);
        } else {
            bgPaint.setColor(backgroundColor);
        }
        // Width adds twice the average character width as padding, height is 1.5 times the text
        // height, each at least 40 pixels. Example: text 30 wide of 3 characters and 12 high gives
        // 30 + 10 * 2 = 50 by 40. Empty text makes text.length() zero and the integer division
        // throws ArithmeticException.
        Rect extents = new Rect();
        (textPaint == null ? defaultTextPaint : textPaint).getTextBounds(text, 0, text.length(), extents);

        int width = extents.width();

        width = Math.max(width + (extents.width() / text.length()) * 2, 40);
        int height = (int) (extents.height() * 1.5);
        height = Math.max(height, 40);

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        // Half the shorter side, which rounds the ends fully.
        float halfOfSmallestSide = (float)Math.min(canvas.getWidth(), canvas.getHeight()) / 2;

        canvas.drawRoundRect (new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), halfOfSmallestSide, halfOfSmallestSide, bgPaint);

        Rect bounds = new Rect();
        (textPaint == null ? defaultTextPaint : textPaint).getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();

        // Measuring "|" rather than the text keeps the vertical offset the same whichever
        // characters the text contains.
        bounds = new Rect();
        (textPaint == null ? defaultTextPaint : textPaint).getTextBounds("|", 0, 1, bounds);
        int textHeight = bounds.height();
        // drawText puts the baseline at y, so half the bar height is added below the centre; the
        // halvings inside Math.floor are integer divisions. A 50 by 40 canvas, text width 30 and
        // bar height 12 give x = 10 and y = 26.
        canvas.drawText(text, (float) Math.floor(canvas.getWidth()/2) - (float) Math.floor(textWidth/2), (float) Math.floor(canvas.getHeight() / 2) + (float) Math.floor(textHeight/2), (textPaint == null ? defaultTextPaint : textPaint));

        return bmp;
    }
}
