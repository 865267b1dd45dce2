/*
 * Adapts the route-result callback to the booking service's static cancel handler and carries the
 * caller's listener along.
 */
package com.quadarix.core;

/**
 * Hands the response of a cancel-booking request to the booking service.
 */
final class BookingCancelCallback implements RouteResultListener {
    private final OnResultAndDataReadyListener<MPBooking> result;

    BookingCancelCallback(OnResultAndDataReadyListener<MPBooking> result) {
        this.result = result;
    }

    @Override
    public void onResult(HttpRequest request, String body, int statusCode, String statusMessage) {
        // The body and status go through unchanged, and all parsing happens in
        // handleCancelResponse.
        MPBookingService.handleCancelResponse(result, request, body, statusCode, statusMessage);
    }
}
