/*
 * Mirrors the app theme's generated style id as a static constant.
 */
package app.res;

import app.R;

/**
 * Style ids of the app's dialogs, under the names their fragments use (R.style).
 */
public final class StyleIds {
    private StyleIds() {
    }

    public static final int AppTheme = R.style.AppTheme;
}
