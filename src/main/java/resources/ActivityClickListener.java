/*
 * A dialog click listener chosen by a kind number. Only kind 1 acts, finishing the activity
 * whichever button was pressed.
 */
package resources;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A dialog button that acts on the activity the dialog shows on; kind 1, the cancel button of the
 * no-connection dialog, closes the activity.
 */
public final class ActivityClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public ActivityClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other kind does nothing here.
        if (kind == 1) {
            activity.finish();
        }
    }
}
