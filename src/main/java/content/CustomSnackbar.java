/*
 * A Material transient bar whose content scales vertically in and out. The caller supplies the
 * parent, the content view and a ContentViewCallback; SnackbarAnimationCallback is such a
 * callback, growing the view's vertical scale from 0 to 1 on show and shrinking it from 1 to 0 on
 * hide.
 */
package content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.ContentViewCallback;

public final class CustomSnackbar extends BaseTransientBottomBar<CustomSnackbar> {
    public static final int DEFAULT_FLAG = 0;

    public CustomSnackbar(Context context, ViewGroup viewGroup, View view, ContentViewCallback contentViewCallback) {
        super(context, viewGroup, view, contentViewCallback);
    }

    public static final class SnackbarAnimationCallback implements ContentViewCallback {
        public final View view;

        public SnackbarAnimationCallback(View view) {
            this.view = view;
        }

        @Override
        public final void animateContentOut(int delay, int i) {
            View view = this.view;
            view.setScaleY(1.0f);
            // The first argument is unused, so hiding starts without delay and runs for i
            // milliseconds.
            view.animate().scaleY(0.0f).setDuration(i).setStartDelay(0);
        }

        @Override
        public final void animateContentIn(int i, int i2) {
            View view = this.view;
            view.setScaleY(0.0f);
            // Entry waits i ms, then scales up over i2 ms; resetting scaleY to 0 first makes the
            // animation start from a collapsed view.
            view.animate().scaleY(1.0f).setDuration(i2).setStartDelay(i);
        }
    }
}
