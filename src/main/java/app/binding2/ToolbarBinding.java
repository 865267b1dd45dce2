/*
 * Inflates the toolbar layout and binds its ConstraintLayout root, the test badge image, the
 * Toolbar and the toolbar image. inflate looks up the three children in order and throws
 * NullPointerException naming the first missing ID, so a returned binding has no null fields.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.R;
import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import welbemex.tordelor.views.Toolbar;

public final class ToolbarBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView testBadgeImage;
    public final Toolbar toolbar;
    public final ConstraintLayout toolbarModelView2;
    public final ImageView toolbarImage;

    public ToolbarBinding(ConstraintLayout rootView, ImageView testBadgeImage, Toolbar toolbar, ConstraintLayout toolbarModelView2, ImageView toolbarImage) {
        this.root = rootView;
        this.testBadgeImage = testBadgeImage;
        this.toolbar = toolbar;
        this.toolbarModelView2 = toolbarModelView2;
        this.toolbarImage = toolbarImage;
    }

    public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.toolbar_view_model2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // id is updated before each lookup so the error message names the view that failed, e.g.
        // toolbar_image when only that one is absent.
        int id = R.id.navbar_test_badge_image;
        ImageView testBadgeImage = (ImageView) ViewBindings.findChildViewById(root, id);
        if (testBadgeImage != null) {
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(root, id);
            if (toolbar != null) {
                // The root is cast only after the badge and toolbar are found, and the same object
                // fills both root and toolbarModelView2, so those two fields always refer to one
                // view.
                ConstraintLayout layout = (ConstraintLayout) root;
                id = R.id.toolbar_image;
                ImageView toolbarImage = (ImageView) ViewBindings.findChildViewById(root, id);
                if (toolbarImage != null) {
                    return new ToolbarBinding(layout, testBadgeImage, toolbar, layout, toolbarImage);
                }
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
