/*
 * Holds a booking service and the caller's listener, so a booking response can reach the service's
 * static handler, which takes both.
 */
package com.quadarix.core;

/**
 * Hands the response of a booking request to the booking service.
 */
final class BookingPerformCallback implements RouteResultListener {
    /**
     * Stored at construction; onResult does not pass it to the handler.
     */
    private final int kind;
    private final MPBookingService service;
    private final OnResultAndDataReadyListener<MPBooking> result;

    BookingPerformCallback(int kind, MPBookingService service, OnResultAndDataReadyListener<MPBooking> result) {
        this.kind = kind;
        this.service = service;
        this.result = result;
    }

    @Override
    public void onResult(HttpRequest request, String body, int statusCode, String statusMessage) {
        // Unlike the cancel path, the service instance is passed too, and the raw body and status
        // go through unchanged.
        MPBookingService.handleBookingResponse(service, result, request, body, statusCode, statusMessage);
    }
}
