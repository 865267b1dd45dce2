// Stand-in for androidx.viewbinding.ViewBinding (not served on Maven Central), not the real library:
// only what this project's callers use.
package androidx.viewbinding;

import android.view.View;

/** A class that holds the views of one inflated layout. */
public interface ViewBinding {
    /** The outermost view of the layout. */
    View getRoot();
}
