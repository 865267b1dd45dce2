/*
 * One object that plays two roles, chosen by what its single field holds. As a ValueSupplier it
 * reads the package name from a ContextProvider's Context. As a RemoteOperation it asks a
 * LocationClient for the last location described by a LastLocationRequest. Each method casts the
 * field to the type it needs, so a method works only when the field holds that type.
 */
package location.internal;

import android.content.Context;
import android.os.RemoteException;

import api.Api;
import app.util.LastLocationRequest;
import calls.RemoteOperation;
import common.PreconditionUtils;
import image.ImageHandle;
import inject.ContextProvider;
import supplier.ValueSupplier;
import tasks.TaskCompletionSource;

public final class PackageNameSupplier implements RemoteOperation, ValueSupplier {
    public final Object contextProvider;

    public PackageNameSupplier(Object obj) {
        this.contextProvider = obj;
    }

    @Override
    public final Object get() {
        // The field must be a ContextProvider whose get returns a Context; otherwise a cast here
        // throws.
        Object obj = ((ContextProvider) this.contextProvider).get();
        String packageName = ((Context) obj).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        // A null package name becomes a NullPointerException instead of being returned.
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        // Here the same field must hold a LastLocationRequest rather than a ContextProvider.
        LastLocationRequest lastLocationRequest = (LastLocationRequest) this.contextProvider;
        LocationClient locationClient = (LocationClient) obj;
        Api api = IconEvictionCallback.API;
        // The caller's TaskCompletionSource is passed on to fetchLastLocation along with the
        // request.
        locationClient.fetchLastLocation(lastLocationRequest, (TaskCompletionSource) obj2);
    }

    public PackageNameSupplier(ImageHandle imageHandle) {
        PreconditionUtils.checkNotNull(imageHandle);
        this.contextProvider = imageHandle;
    }
}
