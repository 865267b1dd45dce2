/*
 * Passes a bookable-locations response, together with the service and the caller's listener, to
 * the service's static locations handler.
 */
package com.quadarix.core;

/**
 * Hands the response of a bookable-locations request to the booking service.
 */
final class IconEvictionCallback implements RouteResultListener {
    private final MPBookingService service;
    /**
     * This listener expects a list of locations, not bookings.
     */
    private final OnResultAndDataReadyListener<java.util.List<MPLocation>> result;

    IconEvictionCallback(MPBookingService service, OnResultAndDataReadyListener<java.util.List<MPLocation>> result) {
        this.service = service;
        this.result = result;
    }

    @Override
    public void onResult(HttpRequest request, String body, int statusCode, String statusMessage) {
        // The body and status go through unchanged, and parsing happens in
        // handleLocationsResponse.
        MPBookingService.handleLocationsResponse(service, result, request, body, statusCode, statusMessage);
    }
}
