/*
 * Draws an icon bitmap and a rounded badge into one new ARGB_8888 bitmap, with the badge centred
 * on a point of the icon given by the style's anchor. renderBadge sizes the badge from the text or
 * from the background bitmap, places the icon and the badge so that neither is clipped, draws the
 * scaled icon, and then hands the badge rectangle to drawTextBadge or drawImageBadge.
 */
package com.quadarix.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

abstract class BadgeRenderer {


    /**
     * Returns null when the style has neither text nor a background bitmap; otherwise returns a
     * new bitmap whose density is set from the rounded getMarginY() value only when attachDensity
     * is true.
     */
    public static Bitmap renderBadge(final BadgeStyle style, boolean attachDensity) {
        BadgeSize iconSize;
        TextPaint textPain;
        Rect textBounds, imageBounds;
        float strokeWidth = style.getMarginY();

        iconSize = new BadgeSize(style.getHeight(), style.getWidth());

        PointF pos = style.getPosition().getAnchor();

        textPain = new TextPaint();
        textPain.setAntiAlias(true);
        textPain.setTypeface(style.getTypeface());
        textPain.setColor(style.getPadding());
        textPain.setTextSize(style.getMarginX() * strokeWidth);

        float textSize = style.getTextSize();
        // Padding per side; mRight is the padding for both sides together, so a text size of 4 and
        // a scale of 2 give 8 and 16.
        float mLeft = textSize * strokeWidth;
        float mRight = mLeft * 2.0F;
        // Badge width and height
        float mBottom;
        float mTop;
        // Rounded getStrokeWidth(), used below as a margin added on every side of the whole
        // drawing.
        int strokeColor = Math.round(style.getStrokeWidth());

        final String text = style.getText();

        /* Render Text badge */
        if (text != null) {

            textBounds = new Rect();
            textPain.getTextBounds(text, 0, text.length(), textBounds);

            float textWidth  = textBounds.width() + mRight;
            float textHeight = textBounds.height() + mRight;

            //circle
            if (textWidth < textHeight)
                textWidth = textHeight;
            mBottom = textWidth;
            mTop = textHeight;


        } else {
            if (style.getBackgroundBitmap() == null)
                return null;

            imageBounds = new Rect(0, 0, style.getBackgroundBitmap().getWidth(), style.getBackgroundBitmap().getHeight());

            // A 40x20 image with scale 2 and mLeft 8 gives a badge 48 wide and 28 high.
            mTop = imageBounds.height() * strokeWidth / 2.0F + mLeft;
            mBottom = mLeft + (imageBounds.width() * strokeWidth) / 2.0F;
        }

        int offsetLeft;
        int offsetTop;
        int imageLeft;
        int imageTop;
        // Matching the bottomLeft anchor x puts the badge at the left margin and pushes the icon
        // right; otherwise the icon stays at the margin and the badge is centred on
        // iconWidth*pos.x, so pos.x 1, icon width 48 and badge width 36 give a badge left edge of
        // 30 plus the margin.
        if (pos.x == MPBadgePosition.bottomLeft.getAnchor().x) {
            offsetLeft = Math.round(mBottom / 2.0F - iconSize.width * pos.x) + strokeColor;
            imageLeft = strokeColor;
        } else {
            imageLeft = Math.round(iconSize.width * pos.x - mBottom / 2.0F) + strokeColor;
            offsetLeft = strokeColor;
        }
        // Matching the bottomLeft anchor y centres the badge on iconHeight*pos.y with the icon at
        // the top margin; any other anchor moves the icon down instead.
        if (pos.y == MPBadgePosition.bottomLeft.getAnchor().y) {
            imageTop = Math.round(iconSize.height * pos.y - mTop / 2.0F) + strokeColor;
            offsetTop = strokeColor;
        } else {
            offsetTop = Math.round(mTop / 2.0F - iconSize.height * pos.y) + strokeColor;
            imageTop = strokeColor;
        }

        PointF offset = new PointF(imageLeft, imageTop);
        // Half the badge, plus the larger part of the icon on either side of the anchor, plus two
        // margins; in the x example this is 18+48 plus two margins, which holds the badge from 30
        // to 66 past the margin.
        BadgeSize totalSize = new BadgeSize(mBottom / 2.0F + iconSize.width * Math.max(pos.x, 1.0F - pos.x) + (float) strokeColor * 2.0F,
            mTop / 2.0F + iconSize.height * Math.max(pos.y, 1.0F - pos.y) + (float) strokeColor * 2.0F);

        Bitmap bitmap = Bitmap.createBitmap(Math.round(totalSize.width), Math.round(totalSize.height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Bitmap b = Bitmap.createScaledBitmap(style.getBitmap(), Math.round(iconSize.width), Math.round(iconSize.height), true);
        canvas.drawBitmap(b, offsetLeft, offsetTop, new Paint());
        RectF backRect = new RectF(offset.x, offset.y, offset.x + mBottom, offset.y + mTop);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(style.getTextColor());

        if (text != null)
            drawTextBadge(text, textPain, paint, style.getTypeface(), backRect, canvas);
        else
            drawImageBadge(paint, backRect, canvas, style.getBackgroundBitmap());

        if(attachDensity)
            bitmap.setDensity(Math.round(strokeWidth));

        return bitmap;
    }

    /**
     * Text bounds are measured relative to the baseline, so subtracting their exact centre from
     * the rectangle centre puts the visible centre of the text on the badge centre; a radius of
     * half the shorter side gives a pill or a circle.
     */
    private static void drawTextBadge(String text, TextPaint p, Paint p2, Typeface t, RectF rect, Canvas canvas) {
        Rect textBounds = new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
        float radius = Math.min(rect.height(), rect.width()) / 2.0F;
        canvas.drawRoundRect(rect, radius, radius, p2);
        p.getTextBounds(text, 0, text.length(), textBounds);
        p.setTypeface(t);
        canvas.drawText(text, rect.centerX() - textBounds.exactCenterX(), rect.centerY() - textBounds.exactCenterY(), p);
    }

    /**
     * Fills the rounded background in p's colour, then stretches the whole bitmap into the same
     * rectangle.
     */
    private static void drawImageBadge(Paint p, RectF rect, Canvas canvas, Bitmap bm) {
        float radius = Math.min(rect.height(), rect.width()) / 2.0F;
        canvas.drawRoundRect(rect, radius, radius, p);

        Paint p3 = new Paint();
        p3.setAntiAlias(true);
        p3.setColor(0xffffffff);

        canvas.drawBitmap(bm, null, rect, p3);

    }

    public static class BadgeSize {

        public float width;
        public float height;

        public BadgeSize(float width, float height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "Size{" +
                "width=" + width +
                ", height=" + height +
                '}';
        }
    }
}
