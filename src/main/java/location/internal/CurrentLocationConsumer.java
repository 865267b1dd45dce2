/*
 * Runs a current-location request against a LocationClient and reports the outcome through the
 * given TaskCompletionSource. If the client has Feature.b, the request goes straight to the
 * service's getCurrentLocation with a callback wrapping that source. Otherwise a listener is
 * registered, the request's fields are validated one by one, and they are packed into a
 * LocationRequest for requestUpdates. A second TaskCompletionSource tracks that update request,
 * and its completion is passed to a CompletionForwarder built around the caller's source.
 */
package location.internal;

import android.os.Build;
import android.os.RemoteException;
import android.os.WorkSource;

import api.Api;
import app.util.CurrentLocationRequest;
import app.util.Feature;
import app.util.MiscUtil;
import calls.ListenerHolder;
import calls.ListenerRegistry;
import calls.RemoteOperation;
import com.google.android.gms.location.LocationRequest;
import common.PreconditionUtils;
import tasks.TaskCompletionSource;

public final class CurrentLocationConsumer implements RemoteOperation {
    /**
     * Typed Object but cast to CurrentLocationRequest in accept, so it must hold one when accept
     * runs.
     */
    public final Object request;

    public CurrentLocationConsumer(Object obj) {
        this.request = obj;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        CurrentLocationRequest currentLocationRequest = (CurrentLocationRequest) this.request;
        LocationClient impl = (LocationClient) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        Api api = IconEvictionCallback.API;
        if (impl.hasFeature(Feature.b)) {
            ((LocationServiceInterface) impl.getService()).getCurrentLocation(currentLocationRequest, new CurrentLocationCallback(taskCompletionSource));
            return;
        }
        // Without the feature, fall back to a one-shot location update request.
        ListenerHolder registerListener = ListenerRegistry.register(new CurrentLocationRegistration(impl, taskCompletionSource), "GetCurrentLocation", KeyFactory.INSTANCE);
        // Calling getClass on the holder's c field makes a null there throw NullPointerException
        // before any listener or request is built.
        registerListener.c.getClass();
        CurrentLocationListener currentLocationListener = new CurrentLocationListener(registerListener, taskCompletionSource);
        // A separate source for the requestUpdates call itself, so its result can be forwarded to
        // the caller's source afterwards.
        TaskCompletionSource taskCompletionSource2 = new TaskCompletionSource();
        int priority = currentLocationRequest.c;
        MiscUtil.checkPriority(priority);
        long durationMillis = currentLocationRequest.d;
        PreconditionUtils.checkArgument("durationMillis must be greater than 0", durationMillis > 0);
        int granularity = currentLocationRequest.b;
        int reportedValue = granularity;
        boolean validGranularity = true;
        // Granularity values 0, 1 and 2 pass; anything else, say 7, fails the check with 7 put
        // into the message.
        if (!(granularity == 0 || granularity == 1)) {
            if (granularity == 2) {
                reportedValue = 2;
            } else {
                validGranularity = false;
                reportedValue = granularity;
            }
        }
        PreconditionUtils.checkArgumentWithFormat(validGranularity, "granularity %d must be a Granularity.GRANULARITY_* constant", reportedValue);
        long maxUpdateAgeMillis = currentLocationRequest.a;
        // -1 is accepted as the implicit value and becomes 0 in the LocationRequest; 5000 would
        // pass through unchanged.
        PreconditionUtils.checkArgument("maxUpdateAgeMillis must be greater than or equal to 0, or IMPLICIT_MAX_UPDATE_AGE", maxUpdateAgeMillis == -1 || maxUpdateAgeMillis >= 0);
        boolean bypass = currentLocationRequest.e;
        boolean validThrottle = true;
        int throttleBehavior = currentLocationRequest.f;
        // reportedValue is reused here, so from this point on it holds the throttle behavior,
        // which is what the LocationRequest receives right after granularity.
        reportedValue = throttleBehavior;
        // Throttle values 0, 1 and 2 pass; any other value fails the check with that value in the
        // message.
        if (!(throttleBehavior == 0 || throttleBehavior == 1)) {
            if (throttleBehavior == 2) {
                reportedValue = 2;
            } else {
                validThrottle = false;
                reportedValue = throttleBehavior;
            }
        }
        PreconditionUtils.checkArgumentWithFormat(validThrottle, "throttle behavior %d must be a ThrottleBehavior.THROTTLE_* constant", reportedValue);
        // The module id is only sent on SDK levels below 30; from 30 upward null is passed.
        String moduleId = Build.VERSION.SDK_INT < 30 ? currentLocationRequest.g : null;
        WorkSource workSource = currentLocationRequest.h;
        // The WorkSource is wrapped in a new instance rather than passed as the request's own
        // object.
        impl.requestUpdates(currentLocationListener,
                new LocationRequest(priority, 0L, 0L == -1L || priority == 105 ? 0L : Math.min(0L, 0L), Math.max(0L, 0L),
                Long.MAX_VALUE, durationMillis, Integer.MAX_VALUE, 0.0F, true, maxUpdateAgeMillis == -1L ? 0L : maxUpdateAgeMillis,
                granularity, reportedValue, moduleId, bypass, new WorkSource(workSource), null), taskCompletionSource2);
        taskCompletionSource2.a.addOnCompleteListener(new CompletionForwarder(taskCompletionSource));
    }
}
