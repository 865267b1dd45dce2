/*
 * Bridges the routing result callback to a coroutine by resuming the stored continuation with a
 * RouteResult.
 */
package com.welbemex.mapspeople.map.routing;

import com.quadarix.core.MPRoute;
import com.quadarix.core.OnRouteResultListener;
import com.quadarix.core.errors.MIError;

import kotlin.coroutines.Continuation;

public final class RouteResultListener implements OnRouteResultListener {
    public final Continuation continuation;

    public RouteResultListener(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onRouteResult(MPRoute mPRoute, MIError mIError) {
        RoutePlanner.RouteResult result;
        // A non-null route counts as success even if an error is also given; a null route yields
        // Error carrying mIError, which may itself be null.
        if (mPRoute != null) {
            result = new RoutePlanner.RouteResult.Success(mPRoute);
        } else {
            result = new RoutePlanner.RouteResult.Error(mIError);
        }
        continuation.resumeWith(result);
    }
}
