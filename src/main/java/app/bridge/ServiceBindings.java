/*
 * One stateless object serves six callback interfaces. Each method hands its input, or no input at
 * all, to a static member of another class and returns whatever comes back.
 */
package app.bridge;

import G3.y_2;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.mapbox.bindgen.Expected;
import com.mapbox.common.TelemetryUtilsResponseCallback;
import com.mapbox.maps.MapIdle;
import com.mapbox.maps.MapIdleCallback;
import com.mapbox.maps.MapLoadingError;
import com.mapbox.maps.MapLoadingErrorDelegate;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.NativeObserver;
import com.mapbox.maps.Snapshotter;
import com.mapbox.maps.module.telemetry.MapTelemetryImpl;

import java.util.concurrent.ScheduledExecutorService;

public final class ServiceBindings implements G3.e_2, ObjectConstructor, MapLoadingErrorDelegate, MapIdleCallback, Expected.Transformer, TelemetryUtilsResponseCallback {

    /**
     * The container is ignored. The registry value is cast to ScheduledExecutorService, so a value
     * of another type fails here with ClassCastException.
     */
    @Override
    public Object b(y_2 container) {
        return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
    }

    @Override
    public Object construct() {
        return ConstructorConstructor.b();
    }

    /**
     * A non-null value that is not a String throws ClassCastException before the call is made.
     */
    @Override
    public Object invoke(Object value) {
        return Snapshotter.c((String) value);
    }

    /**
     * There are two run overloads, and Java picks one by argument type: Expected here, MapIdle
     * below.
     */
    @Override
    public void run(Expected result) {
        MapTelemetryImpl.c(result);
    }

    @Override
    public void sendMapLoadingError(MapLoadingError error) {
        MapboxMap.u(error);
    }

    @Override
    public void run(MapIdle idle) {
        NativeObserver.l(idle);
    }
}
