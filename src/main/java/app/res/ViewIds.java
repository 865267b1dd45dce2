package app.res;

import app.R;

/**
 * View ids of the app's dialogs, under the names their fragments use (R.id).
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int dlg_choices = R.id.dlg_choices;
}
