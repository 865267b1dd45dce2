/*
 * Binds the full-screen plugin layout to typed fields. inflate builds the view tree from
 * activity_full_screen_plugin2 and passes its root to bind. bind looks up the four frames by id
 * beneath that root and casts the root itself to DrawerLayout, so a missing frame throws before
 * any binding exists. getRoot returns that drawer, the top of the bound tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welbemex.mapspeople.R;

/**
 * View binding for the full-screen plugin screen: a drawer holding the toolbar, the content frame
 * (where a plugin puts its own views), the splash and the navigation menu.
 */
public final class ActivityFullScreenPlugin2Binding implements ViewBinding {
    public final FrameLayout contentFrame;
    public final DrawerLayout drawerLayout;
    public final FrameLayout navigationMenuContainer;
    public final FrameLayout splashContainer;
    public final FrameLayout toolbarContainer;

    private ActivityFullScreenPlugin2Binding(DrawerLayout root, FrameLayout contentFrame,
            FrameLayout navigationMenuContainer, FrameLayout splashContainer, FrameLayout toolbarContainer) {
        this.drawerLayout = root;
        this.contentFrame = contentFrame;
        this.navigationMenuContainer = navigationMenuContainer;
        this.splashContainer = splashContainer;
        this.toolbarContainer = toolbarContainer;
    }

    public static ActivityFullScreenPlugin2Binding bind(View rootView) {
        // The variable holds the id being looked up, so the error names the first missing view.
        int i = R.id.content_frame;
        // findChildViewById searches the root's descendants, not the root itself.
        FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, i);
        if (contentFrame != null) {
            i = R.id.navigation_menu_container;
            FrameLayout navigationMenuContainer = ViewBindings.findChildViewById(rootView, i);
            if (navigationMenuContainer != null) {
                i = R.id.splash_container;
                FrameLayout splashContainer = ViewBindings.findChildViewById(rootView, i);
                if (splashContainer != null) {
                    i = R.id.toolbar_container;
                    FrameLayout toolbarContainer = ViewBindings.findChildViewById(rootView, i);
                    if (toolbarContainer != null) {
                        // This is reached only when all four frames exist; the cast throws
                        // ClassCastException if the layout's root is not a DrawerLayout.
                        return new ActivityFullScreenPlugin2Binding((DrawerLayout) rootView, contentFrame,
                                navigationMenuContainer, splashContainer, toolbarContainer);
                    }
                }
            }
        }
        // Any failed lookup ends here, and i still holds that view's id: if only the toolbar
        // lookup fails, the message names toolbar_container.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static ActivityFullScreenPlugin2Binding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout parameters aren't resolved against a container, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    public static ActivityFullScreenPlugin2Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the layout's own root rather than the
        // parent, and bind receives the drawer.
        View root = inflater.inflate(R.layout.activity_full_screen_plugin2, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent, or this throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public DrawerLayout getRoot() {
        return this.drawerLayout;
    }
}
