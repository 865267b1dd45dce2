/*
 * Dialog click listener that opens the system wireless settings screen from the stored activity.
 * The button index is ignored, so every button does the same thing.
 */
package app.dependencies;

import android.content.DialogInterface;
import android.content.Intent;

public final class ActivityLauncher implements DialogInterface.OnClickListener {

    public final androidx.appcompat.app.AppCompatActivity activity;

    public ActivityLauncher(androidx.appcompat.app.AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        this.activity.startActivity(intent);
    }
}
