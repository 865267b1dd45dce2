/*
 * A Binder stub that decodes transaction 1 as a status followed by a location and dispatches both
 * to the delegate of the CurrentLocationCallback this object must be.
 */
package location.internal;

import android.location.Location;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import dispatch.CallbackDispatcher;

public abstract class StatusLocationStub extends InterfaceStub {
    @Override
    public final boolean dispatchTransaction(Parcel parcel, int code) throws RemoteException {
        // Transaction 1 carries a status followed by a location.
        if (code == 1) {
            Status status = (Status) BookingsQueryCallback.readParcelable(parcel, Status.CREATOR);
            // Reads in the order written, status then location; swapping the two reads would
            // misread the parcel.
            Location location = (Location) BookingsQueryCallback.readParcelable(parcel, Location.CREATOR);
            BookingsQueryCallback.finishRead(parcel);
            // The cast requires concrete subclasses to be CurrentLocationCallback, and the
            // location may be whatever the parcel held.
            CallbackDispatcher.dispatch(status, location, ((CurrentLocationCallback) this).delegate);
            return true;
        }
        return false;
    }

    public StatusLocationStub(String descriptor) {
        super(descriptor);
    }
}
