package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A binder stub that checks the interface token of incoming transactions
 * and dispatches them to {@link #handleRequest}.
 */
public class ServiceStub extends Binder implements IInterface {

    public ServiceStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the last user transaction code are handled by Binder itself first
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return handleRequest(code, data, reply);
    }

    /**
     * Returns false for every code unless overridden, which reports the transaction as unhandled.
     */
    public boolean handleRequest(int request, Parcel input, Parcel output) throws RemoteException {
        return false;
    }
}
