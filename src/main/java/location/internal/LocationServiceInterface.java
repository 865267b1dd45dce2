/*
 * Binder interface to a remote location service, where every method can throw RemoteException.
 * Most methods return nothing and report their outcome through a callback argument, while a few
 * deprecated ones return values directly. It covers last and current location, updates by listener
 * or PendingIntent, activity updates, geofences, mock mode and availability.
 */
package location.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

import app.util.ActivityUpdatesRequest;
import app.util.CurrentLocationRequest;
import app.util.GeofenceRemovalRequest;
import app.util.GeofenceRequestWrapper;
import app.util.LastLocationRequest;
import app.util.LocationSettingsRequest;
import calls.ResultCallback;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import common.LocationTask;

public interface LocationServiceInterface extends IInterface {
    /**
     * The FlushCallback is the only way this call reports back, since it returns nothing.
     */
    @Deprecated
    void flushLocations(FlushCallback flushCallback) throws RemoteException;

    /**
     * Returns the availability directly instead of through a callback, keyed by the given package
     * name.
     */
    @Deprecated
    LocationAvailability getLastLocationAvailability(String packageName) throws RemoteException;

    @Deprecated
    Location getLocation() throws RemoteException;

    void getLocationAvailability(LocationUpdateListener locationUpdateListener, ListenerCallback listenerCallback) throws RemoteException;

    void injectLocation(Location location, ListenerCallback listenerCallback) throws RemoteException;

    @Deprecated
    void setLocationEnabled(boolean enabled) throws RemoteException;

    void setMockMode(boolean mockMode, ListenerCallback listenerCallback) throws RemoteException;

    @Deprecated
    void setMockLocation(Location location) throws RemoteException;

    void setMockModeFlag(MockModeConfig mockModeConfig) throws RemoteException;

    /**
     * Result arrives through the CurrentLocationCallback, the same callback type
     * getCurrentLocation uses.
     */
    @Deprecated
    void getLastLocation(LastLocationRequest lastLocationRequest, CurrentLocationCallback currentLocationCallback) throws RemoteException;

    /**
     * CurrentLocationConsumer calls this when the client has Feature.b and ignores the returned
     * LocationTask, relying on the callback instead.
     */
    @Deprecated
    LocationTask getCurrentLocation(CurrentLocationRequest currentLocationRequest, CurrentLocationCallback currentLocationCallback) throws RemoteException;

    void removeActivityUpdates(PendingIntent pendingIntent, ResultCallback resultCallback) throws RemoteException;

    void removeGeofences(GeofenceRemovalRequest geofenceRemovalRequest, PendingIntent pendingIntent, ResultCallback resultCallback) throws RemoteException;

    /**
     * Unlike removeLocationUpdatesWithIntent, this form takes no ResultCallback, so the caller
     * gets no report of the outcome.
     */
    void removeLocationUpdates(PendingIntent pendingIntent) throws RemoteException;

    void removeLocationUpdatesWithIntent(PendingIntent pendingIntent, ResultCallback resultCallback) throws RemoteException;

    void requestActivityUpdates(PendingIntent pendingIntent, ActivityUpdatesRequest activityUpdatesRequest, ActivityCallback activityCallback) throws RemoteException;

    void requestGeofences(GeofenceRequestWrapper geofenceRequestWrapper, GeofenceCallback geofenceCallback) throws RemoteException;

    /**
     * The fallback path in CurrentLocationConsumer builds the LocationRequest passed here from a
     * CurrentLocationRequest.
     */
    void requestLocationUpdates(LocationUpdateListener locationUpdateListener, LocationRequest locationRequest, ListenerCallback listenerCallback) throws RemoteException;

    void requestLocationUpdatesWithSettings(LocationSettingsRequest locationSettingsRequest, PendingIntent pendingIntent, ResultCallback resultCallback) throws RemoteException;
}
