/*
 * Adapts one captured object to two callback interfaces and forwards each call to a static helper.
 * Which run is called decides how target is cast, so a target of the other type throws
 * ClassCastException.
 */
package app.labels;

import com.mapbox.bindgen.Expected;
import com.mapbox.common.BatteryMonitorObserver;
import com.mapbox.common.battery.AndroidBatteryMonitor;
import com.mapbox.maps.CameraChangedCoalesced;
import com.mapbox.maps.CameraChangedCoalescedCallback;
import com.mapbox.maps.MapController;

import camera.CameraChangeObserver;

public final class ActionAdapter implements Expected.Action, CameraChangedCoalescedCallback {
    /**
     * Set once at construction and cast to BatteryMonitorObserver or to CameraChangeObserver,
     * depending on which run is called.
     */
    public final Object target;

    public ActionAdapter(Object obj) {
        this.target = obj;
    }

    @Override
    public void run(Object obj) {
        AndroidBatteryMonitor.Companion.b((BatteryMonitorObserver) this.target, (String) obj);
    }

    @Override
    public void run(CameraChangedCoalesced cameraChangedCoalesced) {
        MapController.b((CameraChangeObserver) this.target, cameraChangedCoalesced);
    }
}
