package com.quadarix.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.quadarix.core.errors.MIError;
import util.ContentUtils;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton holding the API key and auth config used by every booking request.
 * Requests are queued on HttpClient2 and answered through the listener.
 */
public class MPBookingService
{
    /**
     * Read outside the lock in getInstance; without volatile another thread may see a half-built
     * instance.
     */
    private static MPBookingService instance;

    private String apiKey;
    private MPBookingAuthConfig authConfig;

    private MPBookingService() {}

    /**
     * The function {@code cancelBooking} deletes an existing booking from the booking system.
     *
     * @param booking The booking object to be cancelled
     * @param result The result call-back that will contain a copy of the cancelled booking.
    */
    public void cancelBooking(@NonNull MPBooking booking, @NonNull OnResultAndDataReadyListener<MPBooking> result)
    {
        // Cancelling builds the URL only from the booking, so its id and location must already be
        // set.
        String url = BookingUrls.getBookingDetailsUrl(booking, resolveApiKey());

        HttpRequest request = new HttpRequest.Builder(url).setMethod(HttpRequest.HttpMethod.DELETE)
                .setAuthConfig(authConfig).build();

        HttpClient2.send(request, new BookingCancelCallback(result));
    }

    /**
     * The function {@code getBookableLocations} retrieves a set of locations that complies with a {@code MPBookableQuery}.
     *
     * @param query The query defining the available locations to fetch and retrieve.
     * @param result The result call-back that will either provide a {@code List<MPLocation>} with the locations that complies with the provided query, or an MIError object with details about the error.
     */
    public void getBookableLocations(@NonNull MPBookableQuery query, @NonNull OnResultAndDataReadyListener<List<MPLocation>> result)
    {
        String url = BookingUrls.getAvailableUrl(query, resolveApiKey());
        // A null URL means the query could not be turned into a request. The listener is then
        // called at once on the calling thread, with error 7002.
        if (url != null) {
            fetchLocations(url, result);
        }
        else {
            result.onResult(null, new MIError(MIError.BOOKING_SERVICE_BAD_REQUEST_ERROR, "Invalid query object", HttpURLConnection.HTTP_BAD_REQUEST));
        }
    }

    /**
     * A function for retrieving the bookings that match a query.
     *
     * @param query The query defining the bookings to fetch and retrieve.
     * @param result The result call-back that will contain the matching bookings in a {@code List<MPBooking>} or an MIError object with details about the error.
     */
    public void getBookingsUsingQuery(@NonNull MPBookingsQuery query, @NonNull OnResultAndDataReadyListener<List<MPBooking>> result)
    {
        String url = BookingUrls.getBookingsUrl(query, resolveApiKey());
        if (url != null) {
            HttpRequest request = new HttpRequest.Builder(url).setAuthConfig(authConfig).build();
            HttpClient2.send(request, new BookingsQueryCallback(this, result));
        }
        else {
            result.onResult(null, new MIError(MIError.BOOKING_SERVICE_BAD_REQUEST_ERROR, "Invalid query object", HttpURLConnection.HTTP_BAD_REQUEST));
        }
    }

    /**
     * The function {@code getLocationsConfiguredForBooking} retrieves all the locations that have been configured for booking.
     *
     * @param result The result call-back that will either provide a {@code List<MPLocation>} with the locations configured for booking, or an MIError object containing details about the error.
     */
    public void getLocationsConfiguredForBooking(@NonNull OnResultAndDataReadyListener<List<MPLocation>> result)
    {
        String url = BookingUrls.getBookableUrl(resolveApiKey());
        fetchLocations(url, result);
    }

    /**
     * The function {@code performBooking} saves a booking to the booking system.
     * Nothing is sent, and the call-back gets error 7002, if the booking cannot be serialized.
     *
     * @param booking The booking object to be created or updated
     * @param result The result call-back that will contain a copy of this booking.
     */
    public void performBooking(@NonNull MPBooking booking, @NonNull OnResultAndDataReadyListener<MPBooking> result)
    {
        String url = BookingUrls.getBaseBookingUrl(booking, resolveApiKey());
        String body = BookingUrls.serializeBooking(booking);
        // The listener is told at once that the booking could not be serialized.
        if (body == null) {
            result.onResult(null, new MIError(MIError.BOOKING_SERVICE_BAD_REQUEST_ERROR, "Invalid booking object", HttpURLConnection.HTTP_BAD_REQUEST));
            return;
        }

        HttpRequest request = new HttpRequest.Builder(url).setBody(body)
                .setContentType(HttpRequest.ContentType.JSON)
                .setMethod(HttpRequest.HttpMethod.POST)
                .setAuthConfig(authConfig)
                .build();

        // The leading 0 is passed to the callback as given.
        HttpClient2.send(request, new BookingPerformCallback(0, this, result));
    }

    /**
     * Sets the authorization configuration used for requests to the booking API.
     *
     *   See also {@see MPBookingAuthConfig} for more details.
     *
     * @param authConfig The authorization configuration object.
     */
    public void setAuthConfig(@Nullable MPBookingAuthConfig authConfig)
    {
        this.authConfig = authConfig;
    }

    public static MPBookingService getInstance()
    {
        if (instance == null) {
            synchronized (MPBookingService.class) {
                if (instance == null) {
                    instance = new MPBookingService();
                }
            }
        }
        return instance;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    private String resolveApiKey() {
        // A key set on this service wins; otherwise the global QuadaRix key is read at each
        // request, so later changes to it take effect.
        return this.apiKey != null ? this.apiKey : QuadaRix.getAPIKey();
    }

    public static void handleLocationsResponse(MPBookingService service, OnResultAndDataReadyListener<List<MPLocation>> result, HttpRequest request, String body, int statusCode, String statusMessage)
    {
        service.parseLocationList(result, request, body, statusCode, statusMessage);
    }

    private void parseLocationList(OnResultAndDataReadyListener<List<MPLocation>> result, HttpRequest request, String body, int statusCode, String statusMessage)
    {
        List<String> idList;
        MIError responseError = null;
        List<MPLocation> locationList = null;

        // Normalizing happens before the status check, so error 7000 carries the normalized body.
        body = ContentUtils.normalize(body);

        if (statusCode == HttpURLConnection.HTTP_OK) {
            try {
                Type type = new LocationIdListType(this).getType();
                idList = MPJsonParser.parse(body, type);
                locationList = new ArrayList<>();
                // Ids not found in the loaded QuadaRix data are dropped, so the list may be
                // shorter than the response, or empty.
                for (String id : idList) {
                    MPLocation location = QuadaRix.getLocationById(id);
                    if (location != null) {
                        locationList.add(location);
                    }
                }
            }
            catch (JsonIOException | JsonSyntaxException ex) {
                responseError = new MIError(MIError.BOOKING_SERVICE_DATA_ERROR, ex.getMessage(), statusCode);
            }
        }
        else {
            responseError = new MIError(MIError.BOOKING_SERVICE_NETWORK_ERROR, body, statusCode);
        }
        result.onResult(locationList, responseError);
    }

    private void fetchLocations(String url, OnResultAndDataReadyListener<List<MPLocation>> result)
    {
        HttpRequest request = new HttpRequest.Builder(url).setAuthConfig(authConfig).build();
        HttpClient2.send(request, new IconEvictionCallback(this, result));
    }

    public static void handleCancelResponse(OnResultAndDataReadyListener<MPBooking> result, HttpRequest request, String body, int statusCode, String statusMessage)
    {
        parseBookingResponse(result, request, body, statusCode, statusMessage);
    }

    /**
     * 204 has no body, so booking may stay null with no error. Parse failures here are not caught
     * and reach the caller of the callback.
     */
    private static void parseBookingResponse(OnResultAndDataReadyListener<MPBooking> result, HttpRequest request, String body, int statusCode, String statusMessage)
    {
        MIError responseError = null;
        MPBooking booking = null;

        if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
            booking = MPJsonParser.parse(body, MPBooking.class);
        }
        else {
            responseError = new MIError(MIError.BOOKING_SERVICE_NETWORK_ERROR, statusCode);
        }
        result.onResult(booking, responseError);
    }

    public static void handleBookingsResponse(MPBookingService service, OnResultAndDataReadyListener<List<MPBooking>> result, HttpRequest request, String body, int statusCode, String statusMessage)
    {
        service.parseBookingList(result, request, body, statusCode, statusMessage);
    }

    private void parseBookingList(OnResultAndDataReadyListener<List<MPBooking>> result, HttpRequest request, String body, int statusCode, String statusMessage)
    {
        List<MPBooking> apiList;
        List<MPBooking> adjustedList;
        MIError responseError = null;

        body = ContentUtils.normalize(body);

        // Any status below 400 counts as success. Only 200 is parsed; other 2xx and 3xx codes give
        // an empty list with no error.
        if (statusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
            adjustedList = new ArrayList<>();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                try {
                    Type type = new BookingListType(this).getType();
                    apiList = MPJsonParser.parse(body, type);
                    // Build MPBooking objects that contain the correct location object
                    for (MPBooking booking : apiList) {
                        // An unknown location id gives null; the booking is then kept as parsed,
                        // so the id from the response is not lost.
                        MPLocation location = QuadaRix.getLocationById(booking.getLocationID());
                        MPBooking bookingWithLocation = location != null ? new MPBooking.Builder(booking).setLocation(location).build() : booking;
                        // build() never returns null, so this check always passes.
                        if (bookingWithLocation != null) {
                            adjustedList.add(bookingWithLocation);
                        }
                    }
                }
                catch (JsonIOException | JsonSyntaxException ex) {
                    // On a parse error the listener gets both an empty list and the error.
                    responseError = new MIError(MIError.BOOKING_SERVICE_DATA_ERROR, ex.getMessage(), statusCode);
                }
            }
        }
        else {
            responseError = new MIError(MIError.BOOKING_SERVICE_NETWORK_ERROR, body, statusCode);
            adjustedList = null;
        }
        result.onResult(adjustedList, responseError);
    }

    public static void handleBookingResponse(MPBookingService service, OnResultAndDataReadyListener<MPBooking> result, HttpRequest request, String body, int statusCode, String statusMessage)
    {
        service.parseSingleBooking(result, request, body, statusCode, statusMessage);
    }

    private void parseSingleBooking(OnResultAndDataReadyListener<MPBooking> result, HttpRequest request, String body, int statusCode, String statusMessage)
    {
        MPBooking apiBooking;
        MPBooking adjustedBooking = null;
        MIError responseError = null;

        String content = ContentUtils.normalize(body);

        if (statusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
            try {
                Type type = new BookingType(this).getType();
                // Parses the raw body, while the error messages carry the normalized content.
                apiBooking = MPJsonParser.parse(body, type);
            }
            catch (JsonParseException ex) {
                responseError = new MIError(MIError.BOOKING_SERVICE_DATA_ERROR, content, statusCode);
                // report the parse error and stop
                result.onResult(null, responseError);
                return;
            }
            // Other sub-400 codes such as 204 or 3xx skip the location step and report null with
            // no error.
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED || statusCode == HttpURLConnection.HTTP_PARTIAL) {
                if (apiBooking != null) {
                    MPLocation location = QuadaRix.getLocationById(apiBooking.getLocationID());
                    adjustedBooking = location != null ? new MPBooking.Builder(apiBooking).setLocation(location).build() : apiBooking;
                    if (adjustedBooking == null) {
                        responseError = new MIError(MIError.BOOKING_SERVICE_DATA_ERROR, body, statusCode);
                    }
                }
                else {
                    responseError = new MIError(MIError.BOOKING_SERVICE_DATA_ERROR, content, statusCode);
                }
            }
        }
        else {
            responseError = new MIError(MIError.BOOKING_SERVICE_NETWORK_ERROR, content, statusCode);
        }
        result.onResult(adjustedBooking, responseError);
    }
}
