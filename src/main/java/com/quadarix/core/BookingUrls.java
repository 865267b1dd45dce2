/*
 * Builds the booking service's request URLs from a solution id and query objects, and turns a
 * booking into its JSON request body. URLs built inline here join the base address, the solution
 * id and /api/booking, and format times as ISO8601. The query-based builders return null when the
 * query lacks the fields their endpoint needs.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

abstract class  BookingUrls {
    private static final String ENDPOINT_PROVIDER_BASE_URL = "https://booking.example/";

    public static String getBookableUrl(String solutionId) {
        return (ENDPOINT_PROVIDER_BASE_URL + solutionId + "/api/booking").concat("/bookable");
    }

    public static String getAvailableUrl(MPBookableQuery fromQuery, String solutionId) {

        // Both times are required because they become the mandatory fromUtc and toUtc parameters;
        // null is returned rather than a partial URL.
        if (null == fromQuery || fromQuery.getStartTime() == null || fromQuery.getEndTime() == null)
            return null;

        // Optional filters below are appended only when non-null, so a query with only floor index
        // 2 set ends with ...&toUtc=...&floor=2.
        String url = (ENDPOINT_PROVIDER_BASE_URL + solutionId + "/api/booking").concat("/available")
                .concat("?fromUtc=" + DateFormats.formatDate(fromQuery.getStartTime(), "ISO8601"))
                .concat("&toUtc=" + DateFormats.formatDate(fromQuery.getEndTime(), "ISO8601"));

        // Optional parameters
        if (fromQuery.getVenue() != null)
            url += "&venue=" + fromQuery.getVenue().getAdministrativeId();
        if (fromQuery.getFloorIndex() != null)
            url += "&floor=" + fromQuery.getFloorIndex();
        if (fromQuery.getBuilding() != null)
            url += "&building=" + fromQuery.getBuilding().getAdministrativeId();
        if (fromQuery.getLocation() != null)
            url += "&room=" + fromQuery.getLocation().getLocationId();
        if (fromQuery.getCategory() != null)
            url += "&category=" + fromQuery.getCategory();
        if (fromQuery.getLocationType() != null)
            url += "&locationType=" + fromQuery.getLocationType();

        return url;
    }

    public static String getBookingsUrl(MPBookingsQuery fromQuery, String solutionId) {

        // Returns null for a null query, or when a time is missing and neither owner nor location
        // is set; a missing time is only let through when an owner or location is given.
        if (null == fromQuery || ((fromQuery.getStartTime() == null || fromQuery.getEndTime() == null) && (fromQuery.getOwnerID() == null && fromQuery.getLocation() == null)))
            return null;

        // Owner takes precedence, so a query with both owner and location set asks for that user's
        // bookings, not the location's.
        if(fromQuery.getOwnerID() != null) {
            return (ENDPOINT_PROVIDER_BASE_URL + solutionId + "/api/booking").concat("/userbookings")
                    .concat("?fromUtc=" + DateFormats.formatDate(fromQuery.getStartTime(), "ISO8601"))
                    .concat("&toUtc=" + DateFormats.formatDate(fromQuery.getEndTime(), "ISO8601"))
            .concat("&userId=" + fromQuery.getOwnerID());
        } else if(fromQuery.getLocation() != null) {
            return (ENDPOINT_PROVIDER_BASE_URL + solutionId + "/api/booking").concat("/locationbookings")
                    .concat("?fromUtc=" + DateFormats.formatDate(fromQuery.getStartTime(), "ISO8601"))
                    .concat("&toUtc=" + DateFormats.formatDate(fromQuery.getEndTime(), "ISO8601"))
                    .concat("&locationId=" + fromQuery.getLocation().getLocationId());
        }

        // Reached when both times are set but neither owner nor location is, since no endpoint
        // here covers that case.
        return null;
    }

    public static String getBookingDetailsUrl(MPBooking fromBooking, String solutionId) {
        // Passes null for the booking because getBaseBookingUrl does not read it; the booking and
        // location ids become query parameters.
        return getBaseBookingUrl(null, solutionId)
                .concat("?bookingId=" + fromBooking.getBookingID())
                .concat("&locationId=" + fromBooking.getLocationID());
    }

    /**
     * The booking argument is not used; the result depends only on solutionId.
     */
    public static String getBaseBookingUrl(MPBooking fromBooking, String solutionId) {
        return StringUtil.MapCallbacks.concatenate(ENDPOINT_PROVIDER_BASE_URL, solutionId, "/api/booking");
    }

    public static String serializeBooking(final MPBooking booking) {
        BookingBody bookingBody = new BookingBody(booking);
        // The TypeToken gives MPJsonParser.toJson the type to serialize; BookingBody is not
        // generic, so it is just BookingBody.
        Type collectionType = new TypeToken<BookingBody>() {}.getType();
        return MPJsonParser.toJson(bookingBody, collectionType);
    }

    public static class BookingBody {

        @SerializedName("id")
        String bookingId;

        @SerializedName("locationId")
        String locationId;

        @SerializedName("fromUtc")
        String fromUtc;

        @SerializedName("toUtc")
        String toUtc;

        @SerializedName("userID")
        String userId;

        @SerializedName("inviteList")
        String[] inviteList;

        @SerializedName("title")
        String title;

        @SerializedName("description")
        String description;

        public BookingBody (final MPBooking booking) {
            this.bookingId = booking.bookingId;
            this.locationId = booking.locationId;
            // Start and end times are sent as ISO8601 strings under fromUtc and toUtc, and
            // participants are sent as inviteList.
            this.fromUtc = DateFormats.formatDate(booking.startTime, "ISO8601");
            this.toUtc = DateFormats.formatDate(booking.endTime, "ISO8601");
            this.inviteList = booking.participants;
            this.title = booking.title;
            this.description = booking.description;

        }

    }

}
