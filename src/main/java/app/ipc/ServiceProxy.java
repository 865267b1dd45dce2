/*
 * Client side of a binder interface. obtainRequestParcel starts a request tagged with the
 * descriptor. transact sends it under a code, rethrows any exception the remote side wrote, and
 * hands back the reply. transact always recycles the request parcel, so the caller must not reuse
 * it. The caller owns the returned reply.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A local proxy for a remote binder, sending requests via IPC.
 */
public class ServiceProxy implements IInterface {

    public final IBinder binder;

    public final String descriptor;

    public ServiceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    public final Parcel obtainRequestParcel() {
        Parcel payload = Parcel.obtain();
        payload.writeInterfaceToken(descriptor);
        return payload;
    }

    public final Parcel transact(Parcel payload, int code) throws RemoteException {
        Parcel result = Parcel.obtain();
        try {
            binder.transact(code, payload, result, 0);
            result.readException();
        } catch (RuntimeException e) {
            // A runtime exception, including one rethrown by readException, recycles the reply
            // before it propagates.
            result.recycle();
            throw e;
        } finally {
            payload.recycle();
        }
        return result;
    }
}
