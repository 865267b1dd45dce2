/*
 * Mirrors chosen generated view ids as static fields, each equal to its R.id id; a renamed id must
 * be followed here too.
 */
package app.res;

import app.R;

/**
 * View ids of the app's dialogs, under the names their fragments use (R.id).
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int dlg_choices = R.id.dlg_choices;
    public static final int basic_auth_username_text = R.id.basic_auth_username_text;
    public static final int basic_auth_password_text = R.id.basic_auth_password_text;
}
