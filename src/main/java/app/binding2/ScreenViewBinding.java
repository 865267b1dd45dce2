/*
 * Inflates the main screen layout and binds the ConstraintLayout root, the drawer, and the frames
 * for bottom navigation, content, navigation menu, splash overlay and toolbar. inflate checks nine
 * child IDs in a fixed order and stops at the first absent one, throwing NullPointerException with
 * that ID's resource name. The anchor, app bar layout and custom view frame must exist for inflate
 * to succeed, but the binding keeps no field for them.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import app.R;
import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

public final class ScreenViewBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final FrameLayout bottomNavigation;
    public final FrameLayout contentFrame;
    public final DrawerLayout navigationDrawer;
    public final FrameLayout navigationMenuContainer;
    public final FrameLayout splashOverlay;
    public final FrameLayout toolbarContainer;

    public ScreenViewBinding(ConstraintLayout rootView, FrameLayout bottomNavigation, FrameLayout contentFrame,
                              DrawerLayout navigationDrawer, FrameLayout navigationMenuContainer, FrameLayout splashOverlay, FrameLayout toolbarContainer) {
        this.root = rootView;
        this.bottomNavigation = bottomNavigation;
        this.contentFrame = contentFrame;
        this.navigationDrawer = navigationDrawer;
        this.navigationMenuContainer = navigationMenuContainer;
        this.splashOverlay = splashOverlay;
        this.toolbarContainer = toolbarContainer;
    }

    /**
     * Takes no parent and never attaches, so the caller must place getRoot() in a hierarchy, for
     * example as an activity's content view.
     */
    public static ScreenViewBinding inflate(LayoutInflater inflater)
    {
        // With a null parent, LayoutInflater builds no layout params for the root, so layout width
        // and height set on it in XML are not applied here.
        final View root = inflater.inflate(R.layout.screen_view_model, null, false);
        // id is reassigned before each lookup so that any failed check reports the view actually
        // missing; e.g. if content_frame is absent the message names content_frame, not
        // bottom_navigation.
        int id = R.id.anchor;
        if (ViewBindings.findChildViewById(root, id) != null)
        {
            id = R.id.app_bar_layout;
            if ((AppBarLayout)ViewBindings.findChildViewById(root, id) != null)
            {
                id = R.id.bottom_navigation;
                FrameLayout bottomNavigation = (FrameLayout)ViewBindings.findChildViewById(root, id);
                if (bottomNavigation != null)
                {
                    id = R.id.content_frame;
                    FrameLayout contentFrame = (FrameLayout)ViewBindings.findChildViewById(root, id);
                    if (contentFrame != null)
                    {
                        id = R.id.navigation_drawer;
                        DrawerLayout navigationDrawer = (DrawerLayout)ViewBindings.findChildViewById(root, id);
                        if (navigationDrawer != null)
                        {
                            id = R.id.navigation_menu_container;
                            FrameLayout navigationMenuContainer = (FrameLayout)ViewBindings.findChildViewById(root, id);
                            if (navigationMenuContainer != null)
                            {
                                id = R.id.screen_view_model_custom_view;
                                FrameLayout screenViewModelCustomView = (FrameLayout)ViewBindings.findChildViewById(root, id);
                                if (screenViewModelCustomView != null)
                                {
                                    id = R.id.splash_overlay;
                                    FrameLayout splashOverlay = (FrameLayout)ViewBindings.findChildViewById(root, id);
                                    if (splashOverlay != null)
                                    {
                                        id = R.id.toolbar_container;
                                        FrameLayout toolbarContainer = (FrameLayout)ViewBindings.findChildViewById(root, id);
                                        if (toolbarContainer != null)
                                        {
                                            // Reached only when all nine lookups succeed; the root
                                            // cast throws ClassCastException if the layout's root
                                            // is not a ConstraintLayout.
                                            return new ScreenViewBinding
                                                    ((ConstraintLayout) root, bottomNavigation, contentFrame, navigationDrawer,
                                                            navigationMenuContainer,  splashOverlay, toolbarContainer);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached from any failed check; the message ends with the full resource name of the ID
        // stored last.
        final String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
