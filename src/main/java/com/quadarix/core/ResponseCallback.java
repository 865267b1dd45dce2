/*
 * Adapts a route-result callback into a call to DistanceMatrixService2.deliver, passing along the
 * service and listener this callback was built with.
 */
package com.quadarix.core;

/**
 * Routes a distance-matrix HTTP response back to its service and listener.
 */
final class ResponseCallback implements RouteResultListener {
    private final int kind;
    private final Object owner;
    private final Object listener;

    ResponseCallback(int kind, Object owner, Object listener) {
        this.kind = kind;
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResult(HttpRequest request, String routeResult, int errorCode, String errorMsg) {
        // Owner and listener are stored untyped and cast back here, so a mismatched pair fails
        // with ClassCastException only when a result arrives.
        DistanceMatrixService2.deliver((DistanceMatrixService2) owner, (OnDistanceMatrixResultListener) listener, request, routeResult, errorCode, errorMsg);
    }
}
