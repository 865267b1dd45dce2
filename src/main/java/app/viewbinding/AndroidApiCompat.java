/*
 * Static helpers that each wrap one Android framework call: building a notification channel,
 * setting the color space a bitmap decode should prefer, and returning a web view's focus to its
 * default view.
 */
package app.viewbinding;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.webkit.WebView;

public final class AndroidApiCompat {
    public static NotificationChannel createNotificationChannel(String id, String name) {
        // Every channel is built with IMPORTANCE_HIGH; callers choose only the id and the visible
        // name.
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static void restoreFocus(WebView webView) {
        webView.restoreDefaultFocus();
    }
}
