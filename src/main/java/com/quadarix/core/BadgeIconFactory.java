/*
 * Draws a red numbered badge onto the top-right of an icon bitmap. withBadge clamps the count,
 * asks scaleSize for a badge 70% of the icon's size, gets the badge image from createBadge and
 * paints icon and badge onto a new canvas grown by half the badge size on each axis. createBadge
 * keeps rendered badges in a static three-level map keyed by number, then height, then width,
 * holding weak references so unused bitmaps can be reclaimed, and wipes the whole map once more
 * than 20 have been stored.
 */
package com.quadarix.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.HashMap;

abstract class BadgeIconFactory {

    private final static HashMap bitmapCache = new HashMap();
    private static int cacheCount = 0;

    public static Bitmap withBadge( Bitmap bitmap, int numBadges ) {
        // Capping at 99 keeps the text to at most two digits; the starting text size is 15 for one
        // digit and 10 for two, passed through GeneralUtils.dpToPx, and createBadge may shrink it
        // further.
        if( numBadges > 99 )
            numBadges = 99;

        MPIconSize iconSize = scaleSize( bitmap.getWidth(), bitmap.getHeight() );
        Bitmap badgeBitmap = createBadge( numBadges, GeneralUtils.dpToPx( numBadges <= 9 ? 15 : 10 ), iconSize );

        // For a 100x100 icon the badge is 70x70 and this canvas 135x135.
        MPIconSize composeSize = getCenteredSize( bitmap.getWidth(), bitmap.getHeight() );

        Bitmap composeBitmap = Bitmap.createBitmap( composeSize.getWidth(), composeSize.getHeight(), Bitmap.Config.ARGB_8888 );
        Canvas composeCanvas = new Canvas( composeBitmap );

        composeCanvas.drawBitmap( bitmap, 0, 0, new Paint() );
        // The icon sits at the origin and the badge at x = canvas width minus badge width, so with
        // the numbers above the badge spans 65..135 across and 0..70 down, overhanging the icon's
        // top-right corner.
        composeCanvas.drawBitmap( badgeBitmap, composeBitmap.getWidth() - iconSize.getWidth(), 0, new Paint() );

        return composeBitmap;
    }

    public static MPIconSize getCenteredSize( int w, int h ) {
        MPIconSize scaled = scaleSize( w, h );
        return new MPIconSize( w + ( scaled.getWidth() >> 1 ), h + ( scaled.getHeight() >> 1 ) );
    }

    private static Bitmap createBadge( int badge, int textSize, MPIconSize size ) {

        int imageWidth = size.getWidth();
        int imageHeight = size.getHeight();

        // check if we have this bitmap cached
        SparseArray heightMap = (SparseArray)bitmapCache.get( badge );

        // Every level may be missing, and a present WeakReference may already be cleared, so each
        // is checked before the cached bitmap is returned without redrawing.
        if( heightMap != null && heightMap.get( imageHeight ) != null && ((SparseArray)heightMap.get( imageHeight )).get( imageWidth ) != null
                && ((WeakReference)((SparseArray)heightMap.get( imageHeight )).get( imageWidth )).get() != null )
            return (Bitmap)((WeakReference)((SparseArray)heightMap.get( imageHeight )).get( imageWidth )).get();

        String text = StringJoiner.LabelProvider.format( badge, "" );

        Paint mPaint = new Paint();
        mPaint.setColor( Color.RED );

        Bitmap bitmap = Bitmap.createBitmap( imageWidth, imageHeight, Bitmap.Config.ARGB_8888 );
        Canvas c = new Canvas( bitmap );

        c.drawCircle( imageWidth >> 1, imageWidth >> 1, imageWidth >> 1, mPaint );

        mPaint.setColor( Color.WHITE );
        mPaint.setStyle( Paint.Style.STROKE );
        mPaint.setStrokeWidth( 2.0f );

        c.drawCircle( imageWidth >> 1, imageWidth >> 1, ( imageWidth >> 1 ) - 1, mPaint );

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize( textSize );
        textPaint.setColor( Color.WHITE );

        Rect bounds = new Rect();
        textPaint.getTextBounds( text, 0, text.length(), bounds );

        int textHeight = bounds.height();
        int textWidth = bounds.width();

        // make sure we have text that fits within the badge
        while( textHeight >= imageWidth >> 1 && textSize != 1 ) {

            // The post-decrement applies the current size and lowers textSize for the next pass;
            // the loop ends once the text height is below half the badge width or the size reaches
            // 1.
            textPaint = new TextPaint();
            textPaint.setTextSize( textSize-- );
            textPaint.setColor( Color.WHITE );

            bounds = new Rect();
            textPaint.getTextBounds( text, 0, text.length(), bounds );

            textHeight = bounds.height();
            textWidth = bounds.width();
        }

        // Subtraction and addition bind tighter than the shift, so these are (imageWidth -
        // textWidth) / 2 as the left x and (imageHeight + textHeight) / 2 as the baseline; a 70px
        // badge with 20x14 text gives x 25, baseline 42.
        textWidth = imageWidth - textWidth >> 1;
        textHeight = imageHeight + textHeight >> 1;

        c.drawText( text, textWidth, textHeight, textPaint );

        // Clear bitmap cache
        if( cacheCount > 20 ) {
            bitmapCache.clear();
            cacheCount = 0;
        }

        if( bitmapCache.get( badge ) == null ) {
            bitmapCache.put( badge, new SparseArray() );
        }

        heightMap = (SparseArray) bitmapCache.get( badge );

        if( heightMap != null && heightMap.get( imageHeight ) == null ) {
            heightMap.put( imageHeight, new SparseArray() );
        }

        WeakReference refBmp = new WeakReference( bitmap );

        SparseArray widthMap = (SparseArray) heightMap.get( imageHeight );

        // An existing width slot, even one whose reference has been cleared, is left as it is and
        // does not raise the count.
        if( widthMap.get( imageWidth ) == null ) {
            widthMap.put( imageWidth, refBmp );
            cacheCount++;
        }

        return bitmap;
    }

    /**
     * The compound assignments truncate back to int, so a 101px side becomes 70.
     */
    private static MPIconSize scaleSize( int imageWidth, int imageHeight ) {

        float scaleFactor = 0.7f;
        imageWidth *= scaleFactor;
        imageHeight *= scaleFactor;

        return new MPIconSize( imageWidth, imageHeight );
    }
}
