/*
 * Exposes the generated layout ids as Java constants, so the dialog fragments refer to them
 * through this class.
 */
package app.res;

import app.R;

/**
 * Layout ids of the app's dialogs, under the names their fragments use (R.layout).
 */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int fragment_simple_dialog = R.layout.fragment_simple_dialog;
    public static final int basic_auth_form = R.layout.basic_auth_form;
}
