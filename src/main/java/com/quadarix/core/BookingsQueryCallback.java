/*
 * Routes a bookings-query response to the service's static handler, together with the service and
 * the caller's listener.
 */
package com.quadarix.core;

/**
 * Hands the response of a bookings query to the booking service.
 */
final class BookingsQueryCallback implements RouteResultListener {
    private final MPBookingService service;
    /**
     * This listener receives a whole list of bookings, unlike the cancel and perform callbacks,
     * which deliver a single booking.
     */
    private final OnResultAndDataReadyListener<java.util.List<MPBooking>> result;

    BookingsQueryCallback(MPBookingService service, OnResultAndDataReadyListener<java.util.List<MPBooking>> result) {
        this.service = service;
        this.result = result;
    }

    @Override
    public void onResult(HttpRequest request, String body, int statusCode, String statusMessage) {
        MPBookingService.handleBookingsResponse(service, result, request, body, statusCode, statusMessage);
    }
}
