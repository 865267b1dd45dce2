// Stand-in for androidx.databinding.adapters.ListenerUtil (data binding's runtime, not served on Maven
// Central), not the real library: only what this project's callers use.
package androidx.databinding.adapters;

import android.view.View;

/** Keeps an object on a view under a resource id, so that a later binding finds (and replaces) it. */
public final class ListenerUtil {
    private ListenerUtil() {
    }

    /** Keeps listener on view under listenerResourceId; returns the one kept there before, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T trackListener(View view, T listener, int listenerResourceId) {
        T old = (T) view.getTag(listenerResourceId);
        view.setTag(listenerResourceId, listener);
        return old;
    }

    /** The object kept on view under listenerResourceId, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T getListener(View view, int listenerResourceId) {
        return (T) view.getTag(listenerResourceId);
    }
}
