/*
 * Hand-written ViewBinding whose views the caller finds and passes in; getRoot returns the root as
 * given.
 */
package app.binding2;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * The offline message bar: its text and the busy box shown while the connection is back to load.
 */
public final class ConnectivityMessageBinding implements ViewBinding {
    public final View root;
    public final TextView message;
    public final View busyBox;

    public ConnectivityMessageBinding(View root, TextView message, View busyBox) {
        this.root = root;
        this.message = message;
        this.busyBox = busyBox;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
