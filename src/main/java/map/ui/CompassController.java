/*
 * Contract for a map compass: turning it on, showing it, placing it by gravity and margins,
 * setting alpha and image, setting and reading rotation, and requesting layout.
 */
package map.ui;

import android.graphics.drawable.Drawable;

public interface CompassController {

    void setCompassEnabled(boolean visible);

    void setCompassVisible(boolean visible);

    boolean isCompassVisible();

    void setCompassGravity(int gravity);
    
    void setCompassMargins(int left, int top, int right, int bottom);
    
    void setCompassAlpha(float alpha);
    
    void setCompassImage(Drawable image);
    
    void setCompassRotation(float rotation);
    
    void requestLayout();
    
    float getCompassRotation();
}
