/*
 * Binds the module screen's layout. inflate builds activity_module and hands its root to bind,
 * which casts the root to FrameLayout and fetches the screen container and the lock overlay by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import welbemex.tordelor.R;

/** View binding of ModuleActivity's screen (layout activity_module). */
public final class ActivityModuleBinding implements ViewBinding {
    private final FrameLayout rootView;
    /** The container of the module's screen (ScreenViewBinding). */
    public final FrameLayout screenContainer;
    public final View lockOverlay;

    private ActivityModuleBinding(FrameLayout rootView, FrameLayout screenContainer, View lockOverlay) {
        this.rootView = rootView;
        this.screenContainer = screenContainer;
        this.lockOverlay = lockOverlay;
    }

    public static ActivityModuleBinding bind(View rootView) {
        // findViewById returns null for an id it can't find, so screenContainer or lockOverlay may
        // end up null here instead of bind failing. The root must be a FrameLayout, or the cast
        // throws ClassCastException.
        return new ActivityModuleBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.module_screen), rootView.findViewById(R.id.module_lock_overlay));
    }

    public static ActivityModuleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityModuleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root, not the parent.
        View root = inflater.inflate(R.layout.activity_module, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
