/*
 * Adapter that turns one stored target into any of five callback types, with each method casting
 * the target to the type it needs and passing it to a fixed handler. A given instance works only
 * through the method whose cast fits its target; the other methods throw ClassCastException.
 */
package app.map.style;

import callbacks.ResultListener;
import channels.SendChannel;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.mapbox.common.location.GetLocationCallback;
import com.mapbox.common.location.Location;
import com.mapbox.common.module.cronet.LazyEngine;
import com.mapbox.maps.CameraChangedCoalesced;
import com.mapbox.maps.CameraChangedCoalescedCallback;
import com.mapbox.maps.Snapshotter;
import com.mapbox.maps.StyleDataLoaded;
import com.mapbox.maps.StyleDataLoadedCallback;
import com.mapbox.maps.debugoptions.DebugOptionsController;
import functions.UnaryFunction;

import java.lang.ref.WeakReference;

public final class CallbackAdapter implements GetLocationCallback, ObjectConstructor, ResultListener, StyleDataLoadedCallback, CameraChangedCoalescedCallback {
    /**
     * Holds the target's runtime type, such as a UnaryFunction, WeakReference, String, SendChannel
     * or DebugOptionsController, which decides which method can be used.
     */
    public final Object target;

    public CallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public void onResult(Object arg) {
        // Passes the target, cast to UnaryFunction, and the result to LazyEngine.a.
        LazyEngine.a((UnaryFunction)target, arg);
    }

    @Override
    public void run(StyleDataLoaded arg) {
        // The target has to be a WeakReference here, and it goes with the event to Snapshotter.f.
        Snapshotter.f((WeakReference)target, arg);
    }

    @Override
    public Object construct() {
        // Hands the target, cast to String, to ConstructorConstructor.q and returns whatever that
        // gives back.
        return ConstructorConstructor.q((String)target);
    }

    @Override
    public void run(Location arg) {
        SendChannel channel = (SendChannel)target;
        // A null location is dropped and nothing is sent on the channel.
        if (arg != null) {
            channel.offer(arg);
        }
    }

    @Override
    public void run(CameraChangedCoalesced arg) {
        // The target is passed both as the controller and, together with the event, to the static
        // call.
        DebugOptionsController.a((DebugOptionsController)target, arg);
    }
}
