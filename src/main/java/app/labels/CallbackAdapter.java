/*
 * Wraps one captured object so it can serve as a Gson object constructor, a Mapbox style-data
 * callback or a location-selection listener; each entry point casts target to the type it needs.
 */
package app.labels;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.mapbox.maps.MapController;
import com.mapbox.maps.StyleDataLoaded;
import com.mapbox.maps.StyleDataLoadedCallback;
import com.quadarix.core.MPLocation;
import com.quadarix.core.OnLocationSelectedListener;
import com.quadarix.core.models.MPCameraEventListener;
import com.welbemex.mapspeople.map.MapComponents;

import state.MutableStateFlow;

public final class CallbackAdapter implements ObjectConstructor, StyleDataLoadedCallback, OnLocationSelectedListener {
    public final Object target;

    public CallbackAdapter(MPCameraEventListener listener, MapLayerManager mapLayerManager) {
        this.target = listener;
    }

    public CallbackAdapter(Object obj) {
        this.target = obj;
    }

    @Override
    public boolean onLocationSelected(MPLocation mPLocation) {
        // target must be a MapComponents here, as given to the one-argument constructor; any other
        // type throws ClassCastException.
        MapComponents mapComponents = (MapComponents) this.target;
        if (mPLocation != null) {
            MutableStateFlow venueState = mapComponents.venueState;
            // value only receives each read; the loop retries compareAndSet until no other write
            // lands between the read and the swap.
            Object value;
            // Atomically replace the current value with the selected location
            while (!venueState.compareAndSet(value = venueState.getValue(), mPLocation)) {}
        }
        // false is returned on every call, whether or not a location was given.
        return false;
    }

    @Override
    public Object construct() {
        return ConstructorConstructor.o((String) this.target);
    }

    @Override
    public void run(StyleDataLoaded styleDataLoaded) {
        MapController.g((MapController) this.target, styleDataLoaded);
    }
}
