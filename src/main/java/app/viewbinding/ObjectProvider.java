/*
 * Holder of one source object that implements four callback interfaces; the method that is called
 * decides how the source is read.
 */
package app.viewbinding;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.mapbox.maps.Snapshotter;
import com.mapbox.maps.StyleImageMissing;
import com.mapbox.maps.StyleImageMissingCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public final class ObjectProvider implements StyleImageMissingCallback, G3.e_2, SwipeRefreshLayout.f_2, ObjectConstructor {
    /**
     * Its required type depends on the method used: b needs a G3.x_2, construct a String, run a
     * WeakReference; a wrong type throws ClassCastException.
     */
    public final Object source;

    public ObjectProvider(Object object) {
        source = object;
    }

    @Override
    public Object b(G3.y_2 y2) {
        G3.x_2 executorKey = (G3.x_2) source;
        // Builds a new P3.e_2 from the Context, a value from D3.e_2 and further inputs taken from
        // y2, with source as the key for the Executor.
        return new P3.e_2(
            y2.get(Context.class),
            y2.get(D3.e_2.class).c(),
            y2.c(G3.x_2.a(P3.f_2.class)),
            y2.b(a4.f_2.class),
            (Executor) y2.a(executorKey)
        );
    }

    @Override
    public Object construct() {
        // Delegates to ConstructorConstructor.u with the stored string.
        return ConstructorConstructor.u((String) source);
    }

    @Override
    public void run(StyleImageMissing value) {
        // Passes the stored weak reference and the missing-image event on to Snapshotter.d.
        Snapshotter.d((WeakReference) source, value);
    }
}
