/*
 * Asks the directions web service for a route between two points and hands the first route to a
 * listener, reusing the last result when the same query repeats. The setters for travel mode,
 * avoid and exclude topics and departure time clear the cached result, so the next request goes
 * out. requestRoute checks its input and the cache, builds the URL from a template plus optional
 * query parameters, and sends it through HttpClient2. The reply returns through routeCallback to
 * handleRouteResponse, which validates it, caches it as a RouteContext and notifies the listener.
 * Results and errors reach the caller only when a listener is set.
 */
package com.quadarix.core;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.quadarix.core.errors.MIError;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

final class RouteQuery {
    private static final String TAG = "b1";

    /**
     * Reused across requests and reset at the start of each URL build.
     */
    private final HashMap urlParams = new HashMap<>(10);
    private final StringBuilder urlBuilder = new StringBuilder();

    private String travelMode = "WALKING";
    /**
     * The role list reference is taken once, when this query is created.
     */
    private final List userRoles = QuadaRix.getAppliedUserRoles();
    private final List avoidList = new ArrayList<>();
    private final List excludeList = new ArrayList<>();

    private RouteContext cachedResult;

    private final String language;

    private Date departureTime;
    private boolean isDeparture;

    private String graphId;
    private List wayPoints;
    private Boolean optimize;

    private final MPDistanceMatrixServiceInterface distanceMatrixService;

    OnRouteResultListener listener;

    public RouteQuery(String language, MPDistanceMatrixServiceInterface distanceMatrixService) {
        this.language = language;
        this.distanceMatrixService = distanceMatrixService;
    }

    public void addAvoid(String topic) {
        avoidList.add(topic);
        cachedResult = null;
    }

    public void setTravelMode(String travelMode) {
        // A null mode, or one equal to the current mode ignoring case, is ignored. So setting
        // "walking" after "WALKING" keeps the cache.
        if (travelMode != null && !this.travelMode.equalsIgnoreCase(travelMode)) {
            this.travelMode = travelMode;
            cachedResult = null;
        }
    }

    public void setListener(OnRouteResultListener listener) {
        this.listener = listener;
    }

    /**
     * Null endpoints report an error to the listener and return without sending anything.
     * Otherwise the cache is used only when start, end, graph id, waypoints and optimize flag all
     * match the last request.
     */
    public void requestRoute(final MPPoint from, final MPPoint to, String graphId, List wayPoints, Boolean optimize) {
        MPDebugLog.Assert(from != null, "from != null");
        MPDebugLog.Assert(to != null, "to != null");

        if (from == null || to == null) {
            if (listener != null) {
                listener.onRouteResult(null, new MIError(MIError.ROUTING_EITHER_ORIGIN_OR_DESTINATION_IS_NULL));
            }

            return;
        }

        // Check the cached result
        if (cachedResult != null && from.equals(cachedResult.getStart()) && to.equals(cachedResult.getEnd())
                && TextUtils.equals(graphId, this.graphId) && Objects.equals(wayPoints, this.wayPoints)
                && Objects.equals(optimize, this.optimize)) {
            // A matching cached result is still fetched again when it has no end label, its start
            // label is TRANSIT, and it is at least 60000 ms old. For example, a result 90 s old
            // triggers a new request, while one 30 s old is reused.
            boolean makeRequest = cachedResult.getEndLabel() == null && cachedResult.getStartLabel().equalsIgnoreCase("TRANSIT") &&
                    (System.currentTimeMillis() - cachedResult.getTimestamp()) >= 60000L;

            if (!makeRequest) {
                MPDebugLog.LogD(TAG, "Routing query(): Returning a cached value");

                notifyRouteResult(cachedResult.getResult());
                return;
            }
        }

        this.graphId = graphId;
        // The waypoints are copied, so later changes to the caller's list do not affect the next
        // cache comparison.
        this.wayPoints = wayPoints == null ? null : new ArrayList<>(wayPoints);
        this.optimize = optimize;

        MPUriTemplate uriTemplate = new MPUriTemplate("https://api.quadarix.com/{solutionId}/api/directions/{graphId}?origin={fromLat},{fromLng},{fromLevel}&destination={toLat},{toLng},{toLevel}&mode={mode}&language={language}");

        // Populate all the base url parameters
        urlParams.clear();
        urlParams.put("solutionId", QuadaRix.getAPIKey());
        urlParams.put("graphId", graphId);

        urlParams.put("fromLat", GeneralUtils.formatCoordinate(from.getLat()));
        urlParams.put("fromLng", GeneralUtils.formatCoordinate(from.getLng()));
        // The floor index is rounded to an int, so 1.6 becomes 2.
        urlParams.put("fromLevel", Integer.toString(Math.round(from.getFloorIndex())));

        urlParams.put("toLat", GeneralUtils.formatCoordinate(to.getLat()));
        urlParams.put("toLng", GeneralUtils.formatCoordinate(to.getLng()));
        urlParams.put("toLevel", Integer.toString(Math.round(to.getFloorIndex())));

        urlParams.put("mode", travelMode.toLowerCase(Locale.ROOT));
        urlParams.put("language", language);

        urlBuilder.setLength(0);
        urlBuilder.append(uriTemplate.generate(urlParams));

        // Add the stops parameter (if set)
        if (wayPoints != null && !wayPoints.isEmpty()) {

            // Each stop becomes "lat,lng,floor", and stops are joined by "|". Two stops give
            // "&stops=a,b,0|c,d,1".
            List wayPointsString = new ArrayList<>();

            for (MPPoint wayPoint : (List<MPPoint>)wayPoints) {
                wayPointsString.add(GeneralUtils.formatCoordinate(wayPoint.getLat()) + ","
                        + GeneralUtils.formatCoordinate(wayPoint.getLng()) + ","
                        + Math.round(wayPoint.getFloorIndex()));
            }

            urlBuilder.append("&stops=");
            urlBuilder.append(TextUtils.join("|", wayPointsString));
        }

        // Add the optimize paramter if set
        if (optimize != null) {
            urlBuilder.append("&optimize=");
            urlBuilder.append(optimize);
        }

        if (!avoidList.isEmpty()) {
            StringBuilder avoid = new StringBuilder();
            avoid.append(TextUtils.join(",", avoidList));
            urlBuilder.append("&avoid=").append(avoid);
        }

        // Add exclude parameter if set
        if (!excludeList.isEmpty()) {
            StringBuilder exclude = new StringBuilder();
            exclude.append(TextUtils.join(",", excludeList));
            urlBuilder.append("&exclude=").append(exclude);
        }

        // Add the appUserRoleIds parameter if any are set
        if (userRoles != null && userRoles.size() > 0) {
            StringBuilder userRolesString = new StringBuilder();
            userRolesString.append(((MPUserRole) userRoles.get(0)).getKey());

            final int userRolesLength = userRoles.size();
            for (int i = 1; i < userRolesLength; ++i) {
                userRolesString.append(',');
                userRolesString.append(((MPUserRole) userRoles.get(i)).getKey());
            }

            urlBuilder.append("&appUserRoleIds=").append(userRolesString.toString());
        }

        // Add departure_time or arrival_time if set
        if (travelMode.equalsIgnoreCase("TRANSIT") && departureTime != null) {
            // A time in the past is replaced by the current time
            Date now = new Date(System.currentTimeMillis());

            if (departureTime.before(now)) {
                // This overwrites the stored time, so later requests send the clamped value too.
                departureTime = now;
            }

            // Sent as milliseconds since the epoch. isDeparture selects departure_time; otherwise
            // the same value goes out as arrival_time.
            String departureTimeStr = Long.toString(departureTime.getTime());
            if (isDeparture) {
                urlBuilder.append("&departure_time=");
                urlBuilder.append(departureTimeStr);
            } else {
                urlBuilder.append("&arrival_time=");
                urlBuilder.append(departureTimeStr);
            }
        }

        // Append version
        urlBuilder.append("&v=7");

        HttpRequest request = new HttpRequest.Builder(urlBuilder.toString()).build();
        // The callback captures the request that was sent and both endpoints, which
        // handleRouteResponse needs for caching.
        HttpClient2.send(request, (RouteResultListener) (request1, result, statusCode, statusMessage) -> {
            routeCallback(request, from, to, request1, result, statusCode, statusMessage);
        });
    }

    /**
     * Passes the captured request and endpoints on. The request and status message handed back by
     * the client are not forwarded.
     */
    private void routeCallback(HttpRequest request, MPPoint from, MPPoint to, HttpRequest request1, String result, int statusCode, String statusMessage) {
        handleRouteResponse(request, result, statusCode, from, to);
    }

    public void addExclude(String exclude) {
        excludeList.add(exclude);

        cachedResult = null; // Any cached result is at this point not valid anymore
    }

    public void setDeparture(Date departureTime, boolean isDeparture) {
        this.departureTime = departureTime;
        this.isDeparture = isDeparture;
        cachedResult = null; // Any cached result is not valid anymore when this changes
    }

    /**
     * Used for cached results. A missing or empty route list reports ROUTING_ROUTE_NOT_FOUND;
     * otherwise the first route gets the current avoid list as its restrictions before it is
     * passed on.
     */
    private void notifyRouteResult(MPRouteResult result) {
        if (result == null || result.getRoutes() == null || result.getRoutes().size() <= 0) {
            if (listener != null) {
                listener.onRouteResult(null, new MIError(MIError.ROUTING_ROUTE_NOT_FOUND));
            }
            return;
        }

        MPRoute route = result.getRoutes().get(0); // Get the first route in the set
        if (listener != null && route != null) {
            route.setRestrictions((String[]) avoidList.toArray(new String[0]));
            listener.onRouteResult(route, null);
        }
    }

    public void setCachedResult(RouteContext routeCtx) {
        cachedResult = routeCtx;
    }

    /**
     * Checks, in this order, the HTTP status and body, JSON parsing, a null parse result, the
     * result's status field and a non-empty route list. Each failure sends its own MIError and
     * stops, so only a fully valid response is cached.
     */
    private void handleRouteResponse(HttpRequest request, String json, int statusCode, MPPoint routeStart, MPPoint routeEnd) {
        MPRouteResult result;

        // Check if result is valid, i.e. status code is 200 and json response is not null/empty
        if (statusCode != 200 || json == null || json.isEmpty()) {
            MPDebugLog.LogE(TAG, "query() - ERROR -> result: " + json + ", status: " + statusCode);
            if (listener != null) {
                listener.onRouteResult(null, new MIError(MIError.ROUTING_NETWORK_ERROR, statusCode));
            }

            return;
        }

        try {
            result = MPJsonParser.parse(json, MPRouteResult.class);
        } catch (JsonSyntaxException e) {
            if (listener != null) {
                listener.onRouteResult(null, new MIError(MIError.ROUTING_ROUTE_RESULT_PARSE_ERROR, e.getMessage()));
            }

            return;
        }

        if (result == null) {
            if (listener != null) {
                listener.onRouteResult(null, new MIError(MIError.ROUTING_UNKNOWN_ERROR));
            }

            return;
        }

        // Handle incoming result
        String resultStatus = result.getStatus();

        // Any status other than OK, ignoring case, is reported as a network error carrying the
        // status and the server's error message.
        if (!resultStatus.equalsIgnoreCase("OK")) {
            if (listener != null) {
                String errorMessage = resultStatus + ": " + result.errorMessage;
                listener.onRouteResult(null, new MIError(MIError.ROUTING_NETWORK_ERROR, errorMessage));
            }

            return;
        }

        // Everything went fine, now for the final parts

        List<MPRoute> routes = result.getRoutes();

        if (routes.size() <= 0) {
            if (listener != null) {
                listener.onRouteResult(null, new MIError(MIError.ROUTING_ROUTE_NOT_FOUND));
            }

            return;
        }

        MPRoute firstRoute = routes.get(0);
        // Cached with the current travel mode, graph id and time. The TRANSIT age check in
        // requestRoute measures against that timestamp.
        RouteContext ctx = new RouteContext(result, routeStart, routeEnd, System.currentTimeMillis(), travelMode, graphId);
        // Cached before the listener check, so a later matching request can reuse it even if no
        // listener is set now.
        setCachedResult(ctx);

        // Check if callback is set
        if (listener != null) {
            String[] restrictionsArray = (String[]) avoidList.toArray(new String[0]);
            if (firstRoute != null) {
                firstRoute.setRestrictions(restrictionsArray);
            }

            // Add indoor property to legs
            List legs = firstRoute.getLegs();
            // Every leg of the first route is marked with setQuadaRix(true) before the route is
            // delivered.
            for (Object leg : legs) {
                ((MPRouteLeg) leg).setQuadaRix(true);
            }

            listener.onRouteResult(firstRoute, null);
        }
    }
}
