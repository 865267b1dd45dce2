/*
 * A Binder stub that decodes transaction 1 as a settings-check reply and hands its status,
 * together with a new empty SettingsCheckResult, to the completion source of the GeofenceCallback
 * this object must be.
 */
package location.internal;

import android.os.Parcel;
import android.os.RemoteException;

import app.util.SettingsCheckResult;
import app.util.StatusResult;
import dispatch.CallbackDispatcher;

public abstract class LocationSettingsStub extends InterfaceStub {
    @Override
    public final boolean dispatchTransaction(Parcel parcel, int code) throws RemoteException {
        // Transaction 1 carries a single status result.
        if (code == 1) {
            // Reads the status first, then finishes the read, so the parcel must carry exactly
            // this one parcelable.
            StatusResult statusResult = (StatusResult) BookingsQueryCallback.readParcelable(parcel, StatusResult.CREATOR);
            BookingsQueryCallback.finishRead(parcel);
            // The cast requires every concrete subclass to be a GeofenceCallback; any other
            // subclass throws ClassCastException here.
            GeofenceCallback callback = (GeofenceCallback) this;
            CallbackDispatcher.dispatch(statusResult.status, new SettingsCheckResult(), callback.completionSource);
            return true;
        }
        // Other codes return false without touching the parcel.
        return false;
    }

    public LocationSettingsStub(String descriptor) {
        super(descriptor);
    }
}
