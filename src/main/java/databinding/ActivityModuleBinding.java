package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import welbemex.tordelor.R;

/** View binding of ModuleActivity's screen (layout activity_module). */
public final class ActivityModuleBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final WebView webView;
    public final View lockOverlay;

    private ActivityModuleBinding(FrameLayout rootView, WebView webView, View lockOverlay) {
        this.rootView = rootView;
        this.webView = webView;
        this.lockOverlay = lockOverlay;
    }

    public static ActivityModuleBinding bind(View rootView) {
        return new ActivityModuleBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.module_web_view), rootView.findViewById(R.id.module_lock_overlay));
    }

    public static ActivityModuleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityModuleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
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
