/*
 * Queries a remote distance matrix endpoint and passes the parsed result or an error to a
 * listener. getMatrix fills a URI template with the API key, the venue id and the two point lists,
 * then appends the optional avoid, exclude and user-role parameters and a version parameter, and
 * sends the request through HttpClient2 with a ResponseCallback. The response comes back through
 * the static deliver and then deliverResponse to parseResponse, which settles the error code
 * before calling the listener once. The user roles are read once, when the service is constructed.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Service that allows you to send requests to the QuadaRix Distance Matrix service API.
 *
 * The service is used to retrieve distances between one or more sets of origin points and one or more sets of destination points.
 *
 * @see OnDistanceMatrixResultListener
 */

final class DistanceMatrixService2 implements MPDistanceMatrixServiceInterface {

    private final String venueId;
    /**
     * Read from QuadaRix in the constructor and may be null, which getMatrix treats like an empty
     * list.
     */
    private final List appliedUserRoles;

    public DistanceMatrixService2(String venueId) {
        this.venueId = venueId;
        this.appliedUserRoles = QuadaRix.getAppliedUserRoles();
    }

    /**
     * Issues a distance matrix request. The result is returned in the OnDistanceMatrixResultListener provided.
     *
     * @param origins       The set of origin points
     * @param destinations  The set of destination points
     * @param avoid         A list of elements that should be avoided.
     * @param exclude       A list of elements that should be excluded.
     * @param reverseFlag   When true, origins and destinations are sent as given;
     *                      when false, they are swapped in the request.
     * @param listener      Method will be called with the result once the distance matrix result is available.
     */
    @Override
    public void getMatrix(List origins, List destinations, List avoid, List exclude, boolean reverseFlag,
                          OnDistanceMatrixResultListener listener) {

        MPUriTemplate uriTemplate = new MPUriTemplate("https://api.quadarix.com/{solutionId}/api/distancematrix/,?graphId={graphId}&origins={origins}&destinations={destinations}");

        HashMap<String, String> templateParts = new HashMap<>(10);
        templateParts.put("venue", venueId);
        templateParts.put("graphId", venueId);

        if (reverseFlag) {
            templateParts.put("origins", formatPoints(origins, false));
            templateParts.put("destinations", formatPoints(destinations, false));
        } else {
            templateParts.put("origins", formatPoints(destinations, false));
            templateParts.put("destinations", formatPoints(origins, false));
        }
        templateParts.put("solutionId", QuadaRix.getAPIKey());

        StringBuilder url = new StringBuilder(uriTemplate.generate(templateParts));

        // avoid and exclude must be non-null; each element is cast to CharSequence and the
        // elements are joined by commas, so [stairs, elevator] becomes &avoid=stairs,elevator,
        // appended after the expanded template.
        if (!avoid.isEmpty()) {
            StringBuilder joined = new StringBuilder();
            Iterator iterator = avoid.iterator();
            while (iterator.hasNext()) {
                joined.append((CharSequence) iterator.next());
                if (iterator.hasNext()) {
                    joined.append(",");
                }
            }
            url.append("&avoid=")
                    .append(joined);
        }


        if (!exclude.isEmpty()) {
            StringBuilder joined = new StringBuilder();
            Iterator iterator = exclude.iterator();
            while (iterator.hasNext()) {
                joined.append((CharSequence) iterator.next());
                if (iterator.hasNext()) {
                    joined.append(",");
                }
            }
            url.append("&exclude=")
                    .append(joined);
        }

        // Role keys are joined by commas in list order; the first key is written before the loop
        // so that no leading comma appears.
        if (this.appliedUserRoles != null && !this.appliedUserRoles.isEmpty()) {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(((MPUserRole) this.appliedUserRoles.get(0)).getKey());

            for (int i = 1, size = this.appliedUserRoles.size(); i < size; ++i) {
                MPUserRole role = (MPUserRole) this.appliedUserRoles.get(i);
                strBuilder.append(',');
                strBuilder.append(role.getKey());
            }

            url.append( "&appUserRoleIds=")
                    .append(strBuilder);
        }

        // The version parameter is always the last parameter in the query.
        url.append("&v=7");
        HttpRequest request = (new HttpRequest.Builder(url.toString())).build();
        HttpClient2.send(request, new ResponseCallback(1, this, listener));
    }

    /**
     * Static entry point for the response callback, which forwards to the given instance's parser.
     */
    public static void deliver(DistanceMatrixService2 forObject, OnDistanceMatrixResultListener listener, HttpRequest request, String response,
                        int status, String statusMessage) {
        forObject.deliverResponse(listener, request, response, status, statusMessage);
    }

    private void deliverResponse(OnDistanceMatrixResultListener deliversTo, HttpRequest request, String response, int status,
                                 String statusMessage) {
        parseResponse(request, response, status, statusMessage, deliversTo);
    }

    /**
     * Joins points with '|' in list order; points must not be empty, because get(0) is read
     * unconditionally. With useLatLng each point goes through GeneralUtils.formatLatLng, otherwise
     * through toFormattedString, which is the only form getMatrix passes.
     */
    private String formatPoints(List points, boolean useLatLng) {
        StringBuilder strBuilder = new StringBuilder();
        if (useLatLng) {
            MPPoint firstPoint = (MPPoint) points.get(0);
            strBuilder.append(GeneralUtils.formatLatLng(firstPoint.getLat(), firstPoint.getLng()));

            for (int i = 1, size = points.size(); i < size; ++i) {
                MPPoint point = (MPPoint) points.get(i);
                strBuilder.append('|');
                strBuilder.append(GeneralUtils.formatLatLng(point.getLat(), point.getLng()));
            }
        } else {
            MPPoint firstPoint = (MPPoint) points.get(0);
            strBuilder.append(firstPoint.toFormattedString());

            for (int i = 1, size = points.size(); i < size; ++i) {
                MPPoint point = (MPPoint) points.get(i);
                strBuilder.append('|');
                strBuilder.append(point.toFormattedString());
            }
        }

        return strBuilder.toString();
    }

    /**
     * Calls the listener exactly once. The error starts as ROUTING_UNKNOWN_ERROR and is cleared
     * only when the status is below 300 and the body is non-empty, parses, reports OK and has at
     * least one row.
     */
    private void parseResponse(HttpRequest request, String response, int status, String statusMessage,
                               OnDistanceMatrixResultListener listener) {

        MPDistanceMatrixResponse resultObject = null;
        MIError error = new MIError(MIError.ROUTING_UNKNOWN_ERROR);
        // Any other status of 300 or more leaves the result null with the unknown error, unless
        // the status is 403.
        if (status < 300 && response != null && !response.isEmpty()) {

            resultObject = MPJsonParser.parse(response,
                    MPDistanceMatrixResponse.class);

            if (resultObject != null && resultObject.getStatus().equalsIgnoreCase("OK")) {

                List rows = resultObject.getRows();
                if (rows != null && rows.size() > 0) {
                    int numPaths = 0;
                    int goodPaths = 0;
                    Iterator rowIterator = rows.iterator();

                    while (rowIterator.hasNext()) {
                        MPDistanceMatrixResponse.Row row = (MPDistanceMatrixResponse.Row) rowIterator.next();
                        List drivingElements = row.getElements();

                        if (drivingElements != null) {
                            Iterator elementIterator = drivingElements.iterator();

                            while (elementIterator.hasNext()) {
                                MPDistanceMatrixResponse.DistanceMatrixElement element = (MPDistanceMatrixResponse.DistanceMatrixElement) elementIterator.next();
                                ++numPaths;
                                if (element.getStatus().equalsIgnoreCase("OK")) {
                                    ++goodPaths;
                                }
                            }
                        }
                    }

                    // Every element across all rows is counted; two rows of three elements with
                    // one OK give numPaths 6 and goodPaths 1, which counts as success. With no
                    // elements, or none OK, the error becomes ROUTING_ROUTE_NOT_FOUND while the
                    // parsed object is still passed on.
                    if (numPaths <= 0 || goodPaths <= 0) {
                        error = new MIError(MIError.ROUTING_ROUTE_NOT_FOUND);
                    } else {
                        error = null;
                    }
                }
            }
        }

        // A 403 overrides everything above: the listener gets no result and an INVALID_API_KEY
        // error carrying the status.
        if (status == 403) {
            listener.onDistanceMatrixResult(null, new MIError(MIError.INVALID_API_KEY, 403));
        } else {
            listener.onDistanceMatrixResult(resultObject, error);
        }
    }

}
