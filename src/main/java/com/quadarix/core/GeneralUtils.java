package com.quadarix.core;

import static java.lang.Math.abs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

@SuppressWarnings( "Java8ListSort" )
abstract class GeneralUtils {


    static int idCounter = 0;

    public static boolean isNullOrEmpty( Collection<?> c ) {
        return c == null || c.isEmpty();
    }

    public synchronized static int nextId() {
        if ( idCounter == Integer.MAX_VALUE ) {
            idCounter = 0;
        }

        return ++idCounter;
    }

    private static int maxTextureSize = 0;

    @SuppressWarnings( "UnnecessaryLocalVariable" )
    public static int getMaxTextureSize() {
        if ( maxTextureSize > 0 ) {
            return maxTextureSize;
        }

        final int EGL_OPENGL_ES2_BIT = 4;
        final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        int[] version = new int[2];
        final EGLDisplay display = EGL14.eglGetDisplay( EGL14.EGL_DEFAULT_DISPLAY );
        EGL14.eglInitialize( display, version, 0, version, 1 );
        int[] attribList = {
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,

                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,

                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig( display, attribList, 0,
                configs, 0, configs.length, numConfigs, 0 );
        EGLConfig config = configs[0];

        final EGLSurface surf = EGL14.eglCreatePbufferSurface( display, config, new int[]{
                EGL14.EGL_WIDTH, 64,
                EGL14.EGL_HEIGHT, 64,
                EGL14.EGL_NONE
        }, 0 );

        int[] ctxAttrib = {
                EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        EGLContext ctx = EGL14.eglCreateContext( display, config,
                EGL14.EGL_NO_CONTEXT, ctxAttrib, 0 );

        EGL14.eglMakeCurrent( display, surf, surf, ctx );

        int[] maxSize = new int[1];
        GLES20.glGetIntegerv( GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0 );
        maxTextureSize = maxSize[0];

        EGL14.eglMakeCurrent( display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT );
        EGL14.eglDestroySurface( display, surf );
        EGL14.eglDestroyContext( display, ctx );
        EGL14.eglTerminate( display );

        return maxTextureSize;
    }

    public static float getDisplayDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static <T> List<T> unmodifiable( List<T> list ) {
        return Collections.unmodifiableList( list );
    }

    private static final java.util.concurrent.atomic.AtomicInteger lastId = new java.util.concurrent.atomic.AtomicInteger();

    /** A process-wide increasing int id (the locations' zIndex). */
    public static int nextId() {
        return lastId.incrementAndGet();
    }

    public static String generateId() {
        long r = System.nanoTime();
        return String.format( "%024X", r );
    }

    /**
     * Formats a coordinate value to the accepted format.
     *
     * @param dbl the coordinate value
     * @return the value formatted with 8 decimals
     */
    @NonNull
    public static String formatCoordinate( double dbl ) {
        return String.format( Locale.ROOT, "%.8f", dbl );
    }

    public static boolean isTablet( @NonNull Context context ) {
        return ( context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Formats the latitude and longitude values to the accepted format.
     *
     * @param lat the latitude value
     * @param lng the longitude value
     * @return the formatted Utils.formatCoordinate(lat),Utils.formatCoordinate(lng)
     */
    public static String formatLatLng( final double lat, final double lng ) {
        return String.format( Locale.ROOT, "%.8f,%.8f", lat, lng );
    }

    /**
     * Convert density dependent pixel to pixel.
     *
     * @param dp dependent pixel value
     * @return pixel value
     */
    public static int dpToPx( int dp ) {
        return (int) ( GeneralUtils.getDisplayDensity() * dp );
    }

    /**
     * Formats the latitude, longitude and floor values to the accepted format for map region.
     *
     * @param lat   the latitude value
     * @param lng   the longitude value
     * @param floor the floor value
     * @return the formatted Utils.formatCoordinate(lat),Utils.formatCoordinate(lng),floor
     */
    public static String formatLatLngInt( final double lat, final double lng, final int floor ) {
        return String.format( Locale.ROOT, "%.8f,%.8f,%d", lat, lng, floor );
    }

    /**
     * Creates the image url. This method will append image size and scale type to image url passed in as a parameter.
     *
     * @param rawUrl        the raw url, before altered for image-size
     * @param requestHeight the requested image height
     * @param requestWidth  the requested image width
     * @param fitMode       the image scale type
     * @return the altered url to be used for loading the link bitmap
     */
    @Nullable
    public static String buildImageUrl( @Nullable String rawUrl, int requestHeight, int requestWidth, BitmapUtils.ScaleType fitMode ) {

        if ( rawUrl == null || !MPConstants.IMAGE_ENDPOINT.matcher( rawUrl ).matches() ) {
            //Do not alter the url!
            return rawUrl;
        }

        Uri.Builder uriBuilder = Uri.parse( rawUrl ).buildUpon();

        // Append image height and width as parameters
        if ( requestHeight > 0 && requestWidth > 0 ) {
            uriBuilder.appendQueryParameter( "height", Integer.toString( requestHeight ) );
            uriBuilder.appendQueryParameter( "width", Integer.toString( requestWidth ) );
        }

        // Append the scaling mode
        uriBuilder.appendQueryParameter( "fitMode", fitMode.toString().toLowerCase() );

        // Create the url
        return uriBuilder.build().toString();
    }

    /**
     * Checks whether the url has query parameters
     *
     * @param url the url
     * @return true has query parameters, false not
     */
    public static boolean hasQueryParameters( final String url ) {
        return Pattern.compile( "(.*\\?.*=.*)" ).matcher( url ).find();
    }

    public static String toHexColor( int colorInt ) {
        return String.format( "#%06X", ( 0xFFFFFF & colorInt ) );
    }

    /**
     * Adjusts the lightness of a color, based on the supplied factor.
     * A positive factor moves the lightness towards 1 by that fraction of the remaining distance,
     * a negative factor moves it towards 0 by that fraction of the current lightness.
     * Factor should be between -1 and 1.
     *
     * @param lightnessFactor factor of lightness to be adjusted
     * @param color           original color to be adjusted
     * @return return a new color as a hex string, with a lightness adjusted by a given factor
     */
    public static String adjustLightness( float lightnessFactor, String color ) {
        float[] hsl = new float[3];
        int colorInt = Color.parseColor( color );

        // Convert the color to its HSL components, clamped to the HSL ranges.
        float redF = Color.red( colorInt ) / 255f;
        float greenF = Color.green( colorInt ) / 255f;
        float blueF = Color.blue( colorInt ) / 255f;

        float maxComponent = Math.max( redF, Math.max( greenF, blueF ) );
        float minComponent = Math.min( redF, Math.min( greenF, blueF ) );
        float deltaMaxMin = maxComponent - minComponent;

        float hueValue;
        float saturation;
        float rawLightness = ( maxComponent + minComponent ) / 2f;

        if ( maxComponent == minComponent ) {
            hueValue = 0f;
            saturation = 0f;
        }
        else {
            if ( maxComponent == redF ) {
                hueValue = ( ( greenF - blueF ) / deltaMaxMin ) % 6f;
            }
            else if ( maxComponent == greenF ) {
                hueValue = ( ( blueF - redF ) / deltaMaxMin ) + 2f;
            }
            else {
                hueValue = ( ( redF - greenF ) / deltaMaxMin ) + 4f;
            }
            saturation = deltaMaxMin / ( 1f - abs( 2f * rawLightness - 1f ) );
        }

        hueValue = ( hueValue * 60f ) % 360f;
        if ( hueValue < 0f ) {
            hueValue += 360f;
        }

        hsl[0] = hueValue < 0f ? 0f : Math.min( hueValue, 360f );
        hsl[1] = saturation < 0f ? 0f : Math.min( saturation, 1f );

        // L moves towards 1 for a positive factor and towards 0 for a negative one.
        float lightness = rawLightness < 0f ? 0f : Math.min( rawLightness, 1f );
        hsl[2] = lightness;
        float lightnessDelta = lightnessFactor >= 0f ? 1f - lightness : lightness;
        hsl[2] = lightness + ( lightnessFactor * lightnessDelta );

        // Convert the HSL values back to RGB.
        float h = hsl[0];
        float s = hsl[1];
        float l = hsl[2];

        int r, g, b;

        float c = ( 1f - abs( 2 * l - 1f ) ) * s;
        float m = l - 0.5f * c;
        float x = c * ( 1f - abs( ( ( h / 60f ) % 2f ) - 1f ) );
        int hue = (int) h / 60;

        switch ( hue ) {
            case 0:
                r = Math.round( 255 * ( c + m ) );
                g = Math.round( 255 * ( x + m ) );
                b = Math.round( 255 * m );
                break;
            case 1:
                r = Math.round( 255 * ( x + m ) );
                g = Math.round( 255 * ( c + m ) );
                b = Math.round( 255 * m );
                break;
            case 2:
                r = Math.round( 255 * m );
                g = Math.round( 255 * ( c + m ) );
                b = Math.round( 255 * ( x + m ) );
                break;
            case 3:
                r = Math.round( 255 * m );
                g = Math.round( 255 * ( x + m ) );
                b = Math.round( 255 * ( c + m ) );
                break;
            case 4:
                r = Math.round( 255 * ( x + m ) );
                g = Math.round( 255 * m );
                b = Math.round( 255 * ( c + m ) );
                break;
            case 5:
            case 6:
                r = Math.round( 255 * ( c + m ) );
                g = Math.round( 255 * m );
                b = Math.round( 255 * ( x + m ) );
                break;
            default:
                r = g = b = 0;
        }

        return toHexColor(
                Color.rgb(
                        androidx.core.math.MathUtils.clamp( r, 0, 255 ),
                        androidx.core.math.MathUtils.clamp( g, 0, 255 ),
                        androidx.core.math.MathUtils.clamp( b, 0, 255 )
                )
        );
    }


    public static float alignAngle( float currentAngle, float targetAngle ) {
        float delta = targetAngle - currentAngle;

        if ( ( abs( delta ) <= 90f ) || ( abs( delta ) >= 270f ) ) {
            return currentAngle;
        }

        return currentAngle + 180f;
    }

    public static Point getScreenSize( Context context ) {
        WindowManager wm = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
            WindowMetrics metrics = wm.getCurrentWindowMetrics();
            Rect b = metrics.getBounds();
            return new Point( b.width(), b.height() );
        }
        else {
            @SuppressWarnings( "deprecation" ) Display d = wm.getDefaultDisplay();
            Point p = new Point();
            d.getSize( p );
            return p;
        }
    }

}
