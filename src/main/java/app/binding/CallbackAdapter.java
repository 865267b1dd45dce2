/*
 * Wraps one object and serves several callback interfaces by casting it to the type each call
 * needs. construct treats it as a Type, run as a MapRenderer and sendMapLoadingError as a
 * NativeObserver, while a returns it as is. Each method assumes the delegate has the type it casts
 * to. Any other object throws ClassCastException.
 */
package app.binding;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.mapbox.maps.MapLoadingError;
import com.mapbox.maps.MapLoadingErrorDelegate;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.NativeObserver;
import com.mapbox.maps.SourceDataLoaded;
import com.mapbox.maps.SourceDataLoadedCallback;
import com.quadarix.mapbox.internal.MapRenderer;

import java.lang.reflect.Type;

/**
 * Adapter implementing several callback interfaces by delegating to the wrapped object.
 */
public final class CallbackAdapter
        implements o3.f_2.b_2, ObjectConstructor, MapLoadingErrorDelegate, SourceDataLoadedCallback, k7.r_2.c_2 {

    public final Object delegate;

    public CallbackAdapter(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object construct() {
        return ConstructorConstructor.m((Type) delegate);
    }

    @Override
    public void run(SourceDataLoaded dataLoaded) {
        MapRenderer.b((MapRenderer) delegate, dataLoaded);
    }

    @Override
    public k7.r_2 a(o7.l_2 call) {
        // The call argument is ignored, so every call gets the same delegate.
        return (k7.r_2) delegate;
    }

    @Override
    public void sendMapLoadingError(MapLoadingError mapLoadingError) {
        MapboxMap.s((NativeObserver) delegate, mapLoadingError);
    }
}
