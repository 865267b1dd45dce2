/*
 * Computes a route between two points, either inside one graph, fully outdoors, or as a combined
 * route that passes through an entry point between a graph and the outdoor map. query finds which
 * graph holds each end, then either routes directly or requests distance matrices; resolveMatrices
 * stores each matrix under a static lock and, once the set for the current mode is complete, picks
 * entry points by summed duration and starts one queryDirections call per route part. onRouteReady
 * stores each part and, when all parts are present, merges their legs and passes the route to
 * notifyRouteListener, which delivers it through handleRouteResult on a new thread. Graph data and
 * external graph data are static and shared, and queries made before they are set wait in static
 * pending lists until setGraphData or setExternalGraphData replays them. Intermediate matrices and
 * route parts live in instance fields, so one instance tracks one combined query at a time.
 */
package com.quadarix.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.core.errors.MIError;
import com.quadarix.core.errors.MIErrorEnum;
import com.quadarix.core.errors.QuadaRixException;
import com.quadarix.core.models.MPIMapProvider;

import log.model.LogEvent;
import quarino.AnalyticsEvent;
import quarino.LogDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The MPDirectionsService can be used for calculating routes between two points. The
 * routes are returned as an {@link MPRoute}.
 *
 * <p>Routing inside venues uses the graph data set with {@link #setGraphData(GraphSet)}.</p>
 */
public final class MPDirectionsService implements MPDirectionsServiceInterface
{
    private final static String LOG_TAG = MPDirectionsService.class.getSimpleName();

    /**
     * Fair lock shared by every instance; resolveMatrices and onRouteReady hold it while they
     * store a partial result and check whether the other parts have arrived, so two callbacks
     * cannot both miss each other's result.
     */
    private final static Lock routeLock = new ReentrantLock(true);

    /**
     * Callbacks waiting for graph data. They are static, so a query parked by any instance is
     * replayed when setGraphData runs; they are removed by queryWhenGraphReady, not by the setter.
     */
    private static final List<OnResultReadyListener> pendingGraphListeners = new ArrayList<>( 1 );
    /**
     * Callbacks waiting for external graph data, filled by queryGraph and queryDirections when
     * offline routing needs it and replayed by setExternalGraphData.
     */
    private static final List<OnResultReadyListener> pendingExternalListeners = new ArrayList<>( 1 );

    /**
     * Null until setGraphData is called; query parks itself while this is null, and getGraphId
     * throws in developer mode or returns null otherwise.
     */
    private static GraphSet graphData;
    /**
     * Second data source for RouteCalculator, used for offline routing between a graph and its
     * surroundings and when looking up entry points.
     */
    private static ItemList externalGraphData;

    /**
     * Way types sent to the matrix services, route queries, buildConfig and analytics; duplicates
     * are kept because add does no check.
     */
    private final List<String> avoidWayTypes = new ArrayList<>();
    private final List<String> excludeWayTypes = new ArrayList<>();
    /**
     * Chooses whether time is sent as a departure or an arrival time; separate from the Boolean
     * isDeparture parameter of query, which only steers waypoint handling.
     */
    private boolean isDeparture = true;
    /**
     * Null means no departure or arrival time is set on RouteQuery; buildConfig passes the null on
     * as it is.
     */
    private Date time = null;
    /**
     * Compared case-insensitively with "TRANSIT" in onRouteReady to pick the transit merge rules;
     * offline RouteCalculator requests use "WALKING" instead of this value.
     */
    private String travelMode = "WALKING";

    /**
     * Refreshed from QuadaRix on every trackDirectionsRequest, so this first snapshot is replaced
     * before it is logged.
     */
    private List<MPUserRole> userRoles = QuadaRix.getAppliedUserRoles();

    /**
     * Chosen by resolveMatrices; mergeLegs reads isMergeable from it and the start-label handlers
     * copy its label into the first step of a route part.
     */
    EntryPoint entryPoint;
    EntryPoint destinationEntryPoint;
    /**
     * Cap for cross-graph routing, where every origin-graph entry point is paired with every
     * destination-graph entry point; with 10 per side the middle matrix holds up to 10 x 10 = 100
     * durations.
     */
    int entryPointLimit = 10;
    /**
     * Cap used when only one end is inside a graph, where only one list of entry points is matched
     * against the outdoor end.
     */
    int extendedEntryPointLimit = 25;
    /**
     * Read once at construction, so a later language change in LocaleSettings is not seen by this
     * instance; queryGraph and buildConfig send it.
     */
    private final String language = LocaleSettings.isInstanceCreated() ? LocaleSettings.getInstance().getCurrentLanguage() : LocaleSettings.getFallbackLanguage();
    /**
     * Decides how many matrices and route parts resolveMatrices and onRouteReady wait for: two in
     * mode 0 and three in mode 1.
     */
    private int routeMode; // 0 = only the origin or the destination is inside a graph, 1 = origin and destination are in different graphs
    /**
     * In mode 0 this holds the graph of whichever end is inside a graph, even when that end is the
     * destination; resolveMatrices and queryDirections use it as the graph side.
     */
    private String originGraphId;
    private String destinationGraphId;
    /**
     * Filled lazily by getMapProvider from the active MapControl and then reused.
     */
    private MPIMapProvider mapProvider;
    /**
     * notifyRouteListener drops results while this is null, so it must be set before query for any
     * result to arrive.
     */
    private OnRouteResultListener routeResultListener;

    /**
     * In either mode, the matrix from the origin to its graph's entry points when that matrix came
     * from a graph service; in mode 0 it is the graph-side matrix whichever end is inside.
     */
    private MPDistanceMatrixResponse originMatrix;
    /**
     * The matrix computed by the map provider's outdoor service: between the outdoor end and the
     * entry points in mode 0, or between the two graphs' entry points in mode 1.
     */
    private MPDistanceMatrixResponse destinationMatrix;
    /**
     * Used in mode 1 only, for the matrix from the destination graph's entry points to the
     * destination.
     */
    private MPDistanceMatrixResponse externalMatrix;
    /**
     * Route part computed inside a graph: the graph part in mode 0, or the part inside the origin
     * graph in mode 1.
     */
    private MPRoute originRoute;
    /**
     * Mode 1 only: the part inside the destination graph, from its entry point to the destination.
     */
    private MPRoute externalRoute;
    /**
     * The outdoor part, recognised in onRouteReady by a null partner graph id.
     */
    private MPRoute destinationRoute;

    /**
     * The context argument is not used; this just runs the no-argument constructor.
     */
    @Deprecated( since = "4.1.0" )
    public MPDirectionsService( @NonNull Context context )
    {
        this();
    }

    public MPDirectionsService()
    {
    }

    /**
     * Static bridge used by callback classes to reach the private handler: an error is logged and
     * forwarded, otherwise the part goes to onRouteReady.
     */
    public static void deliverExternalRouteResult( MPDirectionsService service, MPRoute route, MIError error, String partnerGraphId, boolean from_origin )
    {
        service.onExternalRouteResult( partnerGraphId, from_origin, route, error );
    }

    /**
     * Bridge to applyExternalStartLabel; the error argument is passed along but that handler does
     * not read it.
     */
    public static void deliverReversedRouteResult( MPDirectionsService service, MPRoute route, MIError error, String partnerGraphId, boolean from_origin )
    {
      service.applyExternalStartLabel(from_origin, partnerGraphId, route, error );
    }

    /**
     * Bridge that lets delivery code hand a finished route or an error to the private
     * handleRouteResult.
     */
    public static void dispatchRouteResult( MPDirectionsService service, MPRoute route, MIError error )
    {
        service.handleRouteResult( route, error );
    }

    /**
     * Bridge to notifyMatrixListener, which turns a response with neither a matrix nor an error
     * into a matrix error.
     */
    public static void deliverMatrixResult( OnDistanceMatrixResultListener listener, MPDistanceMatrixResponse matrixResponse, MIError error )
    {
        notifyMatrixListener( listener, matrixResponse, error );
    }

    /**
     * Bridge to applyRouteStartLabel, which relabels the part and then hands it to onRouteReady.
     */
    public static void deliverRouteResult( MPDirectionsService service, MPRoute route, MIError error, String partnerGraphId, boolean from_origin )
    {
        service.applyRouteStartLabel( from_origin, partnerGraphId, route, error );
    }

    /**
     * Set the graph set to be used when querying for routes between venues.
     *
     * @param graphSet {@link GraphSet}
     */
    public static void setGraphData( @NonNull GraphSet graphSet)
    {
        // Stored before the pending callbacks run, so a replayed query finds the data and goes
        // ahead instead of parking again.
        MPDirectionsService.graphData = graphSet;
        // Iterate over a copy, as the listeners clear the pending list
        for( OnResultReadyListener listener : new ArrayList<>( pendingGraphListeners ) )
        {
            if ( graphData == null )
            {
                listener.onResultReady( new MIError( MIError.ROUTING_ROUTE_NOT_FOUND ) );
            } else
            {
                // A null result tells the parked callback that data is ready, so
                // queryWhenGraphReady reruns its query.
                listener.onResultReady( null );
            }
        }
    }

    public static boolean isGraphDataSet()
    {
        return graphData != null;
    }

    public static boolean isExternalGraphDataSet()
    {
        return externalGraphData != null;
    }

    /**
     * Add way type to be avoided in directions query.
     *
     * @param avoidWayType Way type to be avoided.
     */
    public void addAvoidWayType( @NonNull String avoidWayType )
    {
        // Takes effect from the next request; requests already sent keep the list they were built
        // with.
        avoidWayTypes.add( avoidWayType );
    }

    /**
     * Add way type to be excluded from directions query.
     *
     * @param excludeWayType Way type to be excluded
     */
    public void addExcludeWayType( @NonNull String excludeWayType )
    {
        excludeWayTypes.add( excludeWayType );
    }

    /**
     * Clear all way types from list of avoided way types.
     */
    public void clearAvoidWayType()
    {
        avoidWayTypes.clear();
    }

    /**
     * Clear all way types from list of excluded way types.
     */
    public void clearExcludeWayType()
    {
        excludeWayTypes.clear();
    }

    /**
     * @deprecated Use {@link MPDirectionsService#clearAvoidWayType()} instead.
     */
    @Deprecated
    public void clearWayType()
    {
        clearAvoidWayType();
    }

    /**
     * Requests a distance matrix between the given origins and destinations.
     *
     * @param origins      a list of points for origins
     * @param destinations a list of points for destinations
     * @param graphId      the id of the graph to use
     * @param callback     the callback to use
     */
    public void getMatrix( @NonNull final List<MPPoint> origins, @NonNull final List<MPPoint> destinations, @NonNull final String graphId, @NonNull OnDistanceMatrixResultListener callback )
    {
        // A new DistanceMatrixService2 is made per call and from_origin is false; the result goes
        // straight to the caller's listener and none of the routing fields change.
        final DistanceMatrixService2 distanceMatrixService2 = new DistanceMatrixService2( graphId );
        distanceMatrixService2.getMatrix( origins, destinations, avoidWayTypes, excludeWayTypes, false, new MapListenerAdapter( callback ) );
    }

    @Override
    public void query( MPPoint origin, MPPoint destination )
    {
        // Without waypoints and with a null isDeparture; query treats a null isDeparture as
        // departure.
        query( origin, destination, null, null );
    }

    public void setIsDeparture( boolean isDeparture )
    {
        // Only used where a time is set: by buildConfig, and by RouteQuery.setDeparture when time
        // is non-null.
        this.isDeparture = isDeparture;
    }

    /**
     * Set listener that handles response from service when query is complete.
     *
     * @param resultResponse Callback to be used.
     */
    public void setRouteResultListener( @NonNull OnRouteResultListener resultResponse )
    {
        routeResultListener = resultResponse;
    }

    public void setTime( Date time )
    {
        this.time = time;
    }

    /**
     * Sets the travel mode to be used in query. Default value is "WALKING" {@link #travelMode} . See {@link MPTravelMode} for valid travel modes to provide.
     *
     * @param travelMode Travel mode to be used in query.
     */
    public void setTravelMode( @NonNull String travelMode )
    {
        this.travelMode = travelMode;
    }

    public MPIMapProvider getMapProvider()
    {
        if( mapProvider == null )
        {
            // On the first call with no active MapControl the error is sent to the route listener
            // here, so callers receiving null just return without reporting again.
            MapControl activeMapControlInstance = QuadaRix.getInternal().getActiveMapControlInstance();
            if( activeMapControlInstance == null )
            {
                MPDebugLog.LogE( LOG_TAG, "MPDirectionsService requires a running mapControl instance" );
                notifyRouteListener( null, new MIError( MIError.UNKNOWN_ERROR, "Cannot create external route, MapControl has not been initialized" ) );
                return null;
            }
            // Cached after the first success; later calls return this provider even if the active
            // MapControl changes.
            mapProvider = activeMapControlInstance.getMapProvider();
        }
        return mapProvider;
    }

    /**
     * Query for a route between an origin and a destination.
     *
     * @param origin       Origin point
     * @param destination  Destination point
     * @param waypoints    Waypoint points
     * @param isDeparture  Boolean that adds the waypoints based on departure or arrival
     */
    public void query( MPPoint origin, MPPoint destination, List<MPPoint> waypoints, Boolean isDeparture )
    {
        // Reset the results of the previous request
        originRoute = null;
        // Clearing these makes resolveMatrices wait for a fresh full set of matrices instead of
        // mixing in a previous query's results.
        destinationRoute = null;
        originMatrix = null;
        destinationMatrix = null;
        externalMatrix = null;

        // Wait for graph to be set
        if( graphData == null )
        {
            // The callback reruns query with the same arguments once graph data arrives, or sends
            // the error to the listener if setting it failed.
            pendingGraphListeners.add( graphSetResult -> queryWhenGraphReady( origin, destination, waypoints, isDeparture, graphSetResult ) );
            return;
        }
        // Get the graphs providing the input positions
        String originGraphId = getGraphId( origin );
        // Null means the point lies in no graph whose id maps to a known venue; the pair of
        // results selects one of the three branches below.
        String destinationGraphId = getGraphId( destination );

        // Both the origin and destination are outside graphs
        if( originGraphId == null && destinationGraphId == null )
        {
            // With both ends outside, multi-stop routes are refused; a plain route goes through
            // queryGraph with no graph id, which uses the outdoor directions service.
            if( waypoints != null && !waypoints.isEmpty() )
            {
                notifyRouteListener( null, new MIError( MIError.ROUTING_MULTISTOP_ERROR ));
            }
            else
            {
                queryGraph( origin, destination, null, null, null );
            }
        }
        // Both the origin and destination are inside graphs
        else if( originGraphId != null && destinationGraphId != null )
        {
            // Both the origin and destination are inside the same graph
            if( originGraphId.equalsIgnoreCase( destinationGraphId ) )
            {
                // The event is logged before the waypoints are checked, so a request refused for a
                // waypoint still appears in analytics.
                trackDirectionsRequest(originGraphId, destinationGraphId);
                if( waypoints != null )
                {
                    for( MPPoint waypoint : waypoints )
                    {
                        // A waypoint is refused here only when it lies in no graph at all; the
                        // check does not compare it with originGraphId.
                        if( getGraphId( waypoint ) == null )
                        {
                            notifyRouteListener( null, new MIError( MIError.ROUTING_MULTISTOP_ERROR ));
                            return;
                        }
                    }
                }
                // The whole route, waypoints included, is computed by the route query for this one
                // graph.
                queryGraph( origin, destination, originGraphId, waypoints, isDeparture );
            }
            // Both the origin and destination are inside graphs but in different graphs
            else
            {
                // Routes between two different graphs cannot carry waypoints.
                if( waypoints != null && !waypoints.isEmpty() )
                {
                    notifyRouteListener( null, new MIError( MIError.ROUTING_MULTISTOP_ERROR ));
                } else
                {
                    // resolveMatrices reads the mode and both graph ids from these fields when the
                    // matrices come back.
                    routeMode = 1;
                    this.originGraphId = originGraphId;
                    this.destinationGraphId = destinationGraphId;


                    // Origin-graph entry points are sorted by distance to the destination and
                    // destination-graph ones by distance to the origin, 10 each; resolveMatrices
                    // rebuilds the same lists so matrix indices match list positions.
                    List<EntryPoint> originEntryPoints = getEntryPoints( originGraphId, travelMode, destination, entryPointLimit );
                    List<EntryPoint> destinationEntryPoints = getEntryPoints( destinationGraphId, travelMode, origin, entryPointLimit );
                    // Three matrices are requested and may arrive in any order: origin to
                    // origin-graph entry points (stored as originMatrix), destination-graph entry
                    // points to destination (externalMatrix), and origin-graph to
                    // destination-graph entry points from the map provider (destinationMatrix).
                    if( originEntryPoints != null && !originEntryPoints.isEmpty() && destinationEntryPoints != null && !destinationEntryPoints.isEmpty() )
                    {
                        // Collection of distances from origin to every possible entry point
                        requestMatrices( Collections.singletonList( origin ), toPoints( originEntryPoints ), origin, destination, this.originGraphId, true, waypoints, isDeparture );

                        // Collection of distances from the other possible entry points to destination
                        requestMatrices( toPoints( destinationEntryPoints ), Collections.singletonList( destination ), origin, destination, destinationGraphId, false, waypoints, isDeparture );

                        // Collection of distances between all possible entry points
                        requestMatrices( toPoints( originEntryPoints ), toPoints( destinationEntryPoints ), origin, destination, null, false, waypoints, isDeparture );

                        trackDirectionsRequest(originGraphId, destinationGraphId);

                    } else
                    {
                        // Without entry points on both sides no path between the graphs can be
                        // built, so the listener gets an error.
                        notifyRouteListener( null, new MIError( MIError.ROUTING_ENTRY_POINTS_ERROR ));
                    }
                }
            }
        }
        // Either the origin or the destination is inside a graph, but not both
        else
        {
            // Mode 0 pairs one graph-side matrix with one outdoor matrix.
            routeMode = 0;

            // Starting points for the matrices; by default just the origin, but with waypoints
            // inside the origin graph it holds entry points and the first waypoint instead.
            List<MPPoint> originPoints = new ArrayList<>();

            // With the origin inside a graph, all waypoints must lie in that same graph;
            // Objects.equals also refuses waypoints that lie in no graph.
            if( originGraphId != null && waypoints != null && !waypoints.isEmpty() )
            {
                for( MPPoint point : waypoints )
                {
                    if( !Objects.equals( getGraphId(point), originGraphId ) )
                    {
                        notifyRouteListener( null, new MIError( MIError.ROUTING_MULTISTOP_ERROR ) );
                        return;
                    }
                }
                // A null isDeparture is taken as departure, so only an explicit false goes to the
                // arrival branch.
                if( isDeparture != null && !isDeparture )
                {
                    // Arrival
                    originPoints.add( (MPPoint) Strings.MessageFormatter.pickElement(1,waypoints));
                } else
                {
                    // Departure
                    List<EntryPoint> originEntryPoints = getEntryPoints( originGraphId, travelMode, origin, extendedEntryPointLimit );
                    for( EntryPoint originEntryPoint : originEntryPoints )
                    {
                        originPoints.add( originEntryPoint.point );
                    }
                }
                // The first waypoint is appended after the entry points, so the matrix gets one
                // extra origin row.
                originPoints.add( waypoints.get( 0 ) );
            } else {
                // Without waypoints on the graph side the origin itself is the single matrix
                // start.
                originPoints.add( origin );
            }

            // End points for the matrices, built the same way as originPoints but for the
            // destination's graph.
            List<MPPoint> destinationPoints = new ArrayList<>();

            // With the destination inside a graph, all waypoints must lie in that graph.
            if( destinationGraphId != null && waypoints != null && !waypoints.isEmpty() )
            {
                for( MPPoint point : waypoints )
                {
                    if( !Objects.equals( getGraphId(point), destinationGraphId ) )
                    {
                        notifyRouteListener( null, new MIError( MIError.ROUTING_MULTISTOP_ERROR ) );
                        return;
                    }
                }

                if( isDeparture != null && !isDeparture )
                {
                    // Arrival
                    destinationPoints.add( (MPPoint) Strings.MessageFormatter.pickElement(1,waypoints) );                }
                else
                {
                    // Departure
                    List<EntryPoint> destinationEntryPoints = getEntryPoints( destinationGraphId, travelMode, origin, extendedEntryPointLimit );
                    for( EntryPoint destinationEntryPoint : destinationEntryPoints )
                    {
                        destinationPoints.add( destinationEntryPoint.point );
                    }
                }
            } else {
                // Without waypoints on the graph side the destination itself is the single matrix
                // end.
                destinationPoints.add( destination );
            }

            // The origin is outside building
            if( originGraphId == null )
            {
                // The field holds the destination's graph because resolveMatrices and
                // queryDirections treat originGraphId as the graph side in mode 0.
                this.originGraphId = destinationGraphId;
                List<EntryPoint> originEntryPoints = getEntryPoints( destinationGraphId, travelMode, origin, extendedEntryPointLimit );
                if( originEntryPoints != null && originEntryPoints.size() != 0 )
                {
                    // The first call has no graph id, so the map provider computes it and it
                    // becomes destinationMatrix; the second runs in the graph and becomes
                    // originMatrix. Both pass from_origin false, which resolveMatrices uses to
                    // sort entry points by distance to the origin.
                    requestMatrices( originPoints, toPoints( originEntryPoints ), origin, destination, null, false, waypoints, isDeparture );
                    requestMatrices( destinationPoints, toPoints( originEntryPoints ), origin, destination, this.originGraphId, false, waypoints, isDeparture );

                    trackDirectionsRequest(originGraphId, destinationGraphId);

                } else
                {
                    notifyRouteListener( null, new MIError( MIError.ROUTING_ENTRY_POINTS_ERROR ));
                }
            }
            // The destination is outside building
            else
            {
                // Entry points of the origin's graph are sorted by distance to the destination,
                // matching the from_origin true lookup in resolveMatrices.
                this.originGraphId = originGraphId;
                List<EntryPoint> originEntryPoints = getEntryPoints( originGraphId, travelMode, destination, extendedEntryPointLimit );
                if( originEntryPoints != null && originEntryPoints.size() != 0 )
                {
                    // Origin to entry points inside the graph becomes originMatrix; entry points
                    // to destination from the map provider becomes destinationMatrix.
                    requestMatrices( originPoints, toPoints( originEntryPoints ), origin, destination, this.originGraphId, true, waypoints, isDeparture );
                    requestMatrices( toPoints( originEntryPoints ), destinationPoints, origin, destination, null, true, waypoints, isDeparture );
                    trackDirectionsRequest(originGraphId, destinationGraphId);
                } else
                {
                    notifyRouteListener( null, new MIError( MIError.ROUTING_ENTRY_POINTS_ERROR ));
                }
            }
        }
    }

    public static void setExternalGraphData( @NonNull ItemList itemList )
    {
        // Stored before replay so that the replayed route parts find the external data and run
        // offline instead of parking again.
        MPDirectionsService.externalGraphData = itemList;
        // Iterate over a copy, as the listeners clear the pending list
        for( OnResultReadyListener listener : new ArrayList<>( pendingExternalListeners ) )
        {
            if ( externalGraphData == null )
            {
                listener.onResultReady( new MIError( MIError.ROUTING_ROUTE_NOT_FOUND ) );
            } else
            {
                listener.onResultReady( null );
            }
        }
    }

    private void handleMatrixResponse( boolean originToEntrypoints, MPPoint orig, MPPoint dest, boolean from_origin, List<MPPoint> waypoints, Boolean isDeparture,
                                       @Nullable MPDistanceMatrixResponse matrixResponse, @Nullable MIError routeResult )
    {
        // A reply with neither a matrix nor an error is treated as a matrix error, so later steps
        // can rely on a non-null matrix.
        if ( routeResult == null && (matrixResponse == null) ) {
            routeResult = new MIError( MIError.ROUTING_DISTANCE_MATRIX_RESPONSE_ERROR );
        }

        if( routeResult == null )
        {
            // resolveMatrices returns 0 both when it is still waiting for other matrices and when
            // it has started the route queries; only a nonzero code is reported here.
            int matrixResult = resolveMatrices( matrixResponse, originToEntrypoints, orig, dest, from_origin, waypoints, isDeparture );
            if( matrixResult != 0 )
            {
                // The listener is called with neither a route nor an error; the reason only
                // appears in the debug log written by resolveMatrices.
                notifyRouteListener( null, null );
            }
        }
        else
        {
            // There were an error querying the matrix service
            notifyRouteListener( null, routeResult );
        }
    }

    private void queryWhenGraphReady( MPPoint origin, MPPoint destination, List<MPPoint> waypoints, Boolean isDeparture, MIError resultResponse )
    {
        if( resultResponse == null )
        {
            // On success graph data is now set, so the rerun query goes past the waiting step,
            // resetting the intermediate fields again first.
            query( origin, destination, waypoints, isDeparture );
        }
        else
        {
            notifyRouteListener( null, resultResponse );
        }
        // setGraphData iterates over a copy, so clearing here does not stop the other parked
        // callbacks in the same pass from running; it only keeps them from being replayed by a
        // later setGraphData.
        pendingGraphListeners.clear();
    }

    private void queryWhenExternalReady( MPPoint origin, MPPoint destination, String partnerGraphId, List<MPPoint> waypoints, Boolean isDeparture, MIError resultResponse )
    {
        if( resultResponse == null )
        {
            // The parked part is replayed as a queryGraph call with the same arguments, which now
            // finds the external data when still offline.
            queryGraph( origin, destination, partnerGraphId, waypoints, isDeparture );
            pendingExternalListeners.clear();
        }
        else
        {
            notifyRouteListener( null, resultResponse );
        }
        pendingExternalListeners.clear();
    }

    private static void notifyMatrixListener( OnDistanceMatrixResultListener listener, MPDistanceMatrixResponse matrixResponse, MIError mError )
    {
        // We either need an error or a matrix from here
        MIError maybeError;
        // The listener receives either a matrix or an error: a matrix alone is passed with a null
        // error, and the empty case becomes a matrix error.
        if ((mError != null) || (matrixResponse != null)) {
            maybeError = mError;
        } else {
            maybeError = new MIError( MIError.ROUTING_DISTANCE_MATRIX_RESPONSE_ERROR );
        }
        listener.onDistanceMatrixResult( matrixResponse, maybeError );
    }

    private void requestMatrices( List<MPPoint> origins, List<MPPoint> destinations, MPPoint orig, MPPoint dest, String graphId, boolean from_origin, List<MPPoint> waypoints, Boolean isDeparture )
    {
        // Offline, no matrix service is tried and the route listener gets an error at once; the
        // other matrices of the same query may still be requested afterwards.
        if( !NetworkAvailability.isOnline() )
        {
            notifyRouteListener( null, new MIError( MIErrorEnum.ROUTING_DISTANCE_MATRIX_RESPONSE_ERROR ) );
            return;
        }
        // A graph id means the matrix is computed inside a graph; resolveMatrices gets this flag
        // and stores the matrix as originMatrix or externalMatrix instead of destinationMatrix.
        final boolean originToEntrypoints = graphId != null;
        if( originToEntrypoints )
        {
            new DistanceMatrixService2( graphId ).getMatrix( origins, destinations, avoidWayTypes, excludeWayTypes, from_origin,
                    ( matrixResponse, error ) -> handleMatrixResponse( originToEntrypoints, orig, dest, from_origin, waypoints, isDeparture, matrixResponse, error ) );
            return;
        }
        // Without a graph id the map provider's outdoor matrix service is used; a null provider
        // has already reported its error.
        MPIMapProvider provider = getMapProvider();
        if( provider == null )
        {
            return;
        }
        provider.getDistanceMatrixService().getMatrix( origins, destinations, avoidWayTypes, excludeWayTypes, from_origin,
                ( matrixResponse, error ) -> handleReversedMatrixResponse( originToEntrypoints, orig, dest, from_origin, waypoints, isDeparture, matrixResponse, error ) );
    }

    public void notifyRouteListener( final MPRoute route, final MIError error )
    {
        if( routeResultListener != null )
        {
            // Each result gets a new thread, so the listener runs off the caller's thread and
            // separate deliveries are not ordered against each other.
            new Thread( new ResultDelivery( this, route, 1, error) ).start();
        }
    }

    private void handleReversedMatrixResponse( boolean originToEntrypoints, MPPoint orig, MPPoint dest, boolean from_origin, List<MPPoint> waypoints, Boolean isDeparture,
                                               @Nullable MPDistanceMatrixResponse matrixResponse, @Nullable MIError routeResult )
    {
        // Same handling as handleMatrixResponse, applied to matrices from the map provider's
        // outdoor service.
        if ( routeResult == null && (matrixResponse == null) ) {
            routeResult = new MIError( MIError.ROUTING_DISTANCE_MATRIX_RESPONSE_ERROR );
        }

        if( routeResult == null )
        {
            int matrixResult = resolveMatrices( matrixResponse, originToEntrypoints, orig, dest, from_origin, waypoints, isDeparture );
            if( matrixResult != 0 )
            {
                notifyRouteListener( null, null );
            }
        }
        else
        {
            // There were an error querying the matrix service
            notifyRouteListener( null, routeResult );
        }
    }

    /**
     * Stores the given matrix and, once all needed matrices are present, picks the entry point(s) with the shortest
     * total duration and queries the route parts through them.
     *
     * @param matrixResponse      the received matrix
     * @param originToEntrypoints whether the matrix was requested for a graph
     * @param orig                the origin
     * @param dest                the destination
     * @param from_origin         whether the origin is the point inside the graph
     * @param wp                  the waypoints
     * @param isDeparture         whether the waypoints are based on departure or arrival
     * @return 0 if things went well, otherwise an error code
     */
    private int resolveMatrices( final MPDistanceMatrixResponse matrixResponse,
                                  final boolean originToEntrypoints,
                                  final MPPoint orig,
                                  final MPPoint dest,
                                  final boolean from_origin,
                                  final List<MPPoint> wp,
                                  final Boolean isDeparture )
    {
        // The lock makes storing this matrix and checking for the others one step; every return
        // below releases it first, and the catch releases it when a RuntimeException escapes.
        routeLock.lock();
        try
        {
        List<EntryPoint> entrypoints;
        // The entry point list is rebuilt with the same graph, sort point and limit that query
        // used to request the matrices, so index i in a matrix refers to entrypoints.get(i).
        if( from_origin )
        {
            entrypoints = getEntryPoints( originGraphId, travelMode, dest ,extendedEntryPointLimit);
        }
        else
        {
            entrypoints = getEntryPoints( originGraphId, travelMode, orig ,extendedEntryPointLimit);
        }

        // Returns before storing the matrix, so handleMatrixResponse reports the failure with a
        // null route and null error.
        if( entrypoints == null  || entrypoints.isEmpty() )
        {
            MPDebugLog.LogW( LOG_TAG,"No entry points found! Not able to give a response from matrixResultReceiver" );
            routeLock.unlock();
            return 1;
        }

        // Storage rule: graph matrices go to originMatrix, except in mode 1 where a from_origin
        // false graph matrix goes to externalMatrix; outdoor matrices go to destinationMatrix.
        if( originToEntrypoints )
        {
            if( routeMode != 0 )
            {
                if( from_origin )
                    originMatrix = matrixResponse;
                else
                    externalMatrix = matrixResponse;
            }
            else
                originMatrix = matrixResponse;
        }
        else
            destinationMatrix = matrixResponse;


        // The first of the two mode 0 matrices to arrive falls through to the final return 0 and
        // waits for the other one.
        if( routeMode == 0 && destinationMatrix != null && originMatrix != null )
        {
            final List<MPDistanceMatrixResponse.Row> origin_to_entrypoint_rows = originMatrix.getRows();
            final List<MPDistanceMatrixResponse.Row> entrypoint_to_destination_rows = destinationMatrix.getRows();
            // The loop covers the rebuilt entry point list; missing matrix cells for an index make
            // that entry point unusable instead of failing.
            int size = entrypoints.size();

            // We need to make sure that internal rows are initialized
            if( origin_to_entrypoint_rows == null || origin_to_entrypoint_rows.size() == 0
                    || origin_to_entrypoint_rows.get( 0 ).getElements() == null || origin_to_entrypoint_rows.get( 0 ).getElements().size() == 0 )
            {
                // In developer mode each failing check is logged separately; the flags are chained
                // so that a null or empty level also marks the deeper checks as failed without
                // reading them.
                if( MPDebugLog.isDeveloperMode() )
                {
                    final boolean origin_to_entrypoint_rowsIsNull = origin_to_entrypoint_rows == null;
                    final boolean origin_to_entrypoint_rowsSizeIsZero = origin_to_entrypoint_rowsIsNull || origin_to_entrypoint_rows.size() == 0;
                    final boolean origin_to_entrypoint_rowsElementsIsNull = origin_to_entrypoint_rowsSizeIsZero || origin_to_entrypoint_rows.get( 0 ).getElements() == null;
                    final boolean origin_to_entrypoint_rowsElementsSizeIsZero = origin_to_entrypoint_rowsElementsIsNull || origin_to_entrypoint_rows.get( 0 ).getElements().size() == 0;

                    MPDebugLog.LogW( LOG_TAG, "Unable to parse the given venue matrix. Not able to give a proper response from matrixResultReceiver"
                                            + "\n-- internMatrixRowsIsNull: " + origin_to_entrypoint_rowsIsNull + "\n"
                                            + "-- internMatrixRowsSizeIsZero: " + origin_to_entrypoint_rowsSizeIsZero + "\n"
                                            + "-- internMatrixRowsFirstElementElementsIsNull: " + origin_to_entrypoint_rowsElementsIsNull + "\n"
                                            + "-- internMatrixRowsFirstElementElementsSizeIsZero: " + origin_to_entrypoint_rowsElementsSizeIsZero
                                           );
                }
                routeLock.unlock();
                return 2;
            }

            // We need to make sure that external rows are initialized
            else if( entrypoint_to_destination_rows == null || entrypoint_to_destination_rows.size() == 0
                    || entrypoint_to_destination_rows.get( 0 ).getElements() == null || entrypoint_to_destination_rows.get( 0 ).getElements().size() == 0 )
            {
                // Code 3 means the outdoor-side matrix has no usable first row.
                MPDebugLog.LogW( LOG_TAG,"Unable to parse the given external matrix. Not able to give a proper response from matrixResultReceiver" );
                routeLock.unlock();
                return 3;
            }
            else
            {
                // Entrypoint with shortest accumulated route
                int fastest_total_entrypoint_ix = -1;
                int n_rows1 = origin_to_entrypoint_rows.size();
                int n_rows2 = entrypoint_to_destination_rows.size();

                List<MPDistanceMatrixResponse.DistanceMatrixElement> e1_elements = origin_to_entrypoint_rows.get( 0 ).getElements();
                List<MPDistanceMatrixResponse.DistanceMatrixElement> e2_elements = entrypoint_to_destination_rows.get( 0 ).getElements();


                // Starts at the largest double so that the first entry point with both durations
                // becomes the best one.
                double distance2EPMin = Double.MAX_VALUE;
                for(int entrypointIx = 0; entrypointIx < size ; entrypointIx++)
                {
                    double distance1, distance2;
                    // When the destination is the graph end, the graph matrix is read as one row
                    // per entry point (element 0) and the outdoor matrix as one element per entry
                    // point in row 0; the from_origin branch reads them the other way round.
                    if( !from_origin )
                    {
                        // Duration from orig to ep, aka row=ix, element=0
                        if( n_rows1 > entrypointIx && origin_to_entrypoint_rows.get( entrypointIx ).getElements().get( 0 ).getStatus().equalsIgnoreCase( "OK" ) )
                        {
                            // Only an element whose status is "OK", in any letter case, counts;
                            // anything else marks the side as -1.
                            distance1 = origin_to_entrypoint_rows.get( entrypointIx ).getElements().get( 0 ).getDuration();
                        } else
                            distance1 = -1;

                        // Duration from ep to destination
                        if( e2_elements.size() > entrypointIx && e2_elements.get( entrypointIx ).getStatus().equalsIgnoreCase( "OK" ) )
                        {
                            distance2 = e2_elements.get( entrypointIx ).getDuration();
                        } else
                            distance2 = -1;

                    }
                    // from_origin == true
                    else
                    {
                        // Duration from origin to ep
                        if( e1_elements.size() > entrypointIx && e1_elements.get( entrypointIx ).getStatus().equalsIgnoreCase( "OK" ) )
                        {
                            distance1 = e1_elements.get( entrypointIx ).getDuration();
                        } else
                            distance1 = -1;
                        // Duration from ep to destination
                        if( n_rows2 > entrypointIx && entrypoint_to_destination_rows.get( entrypointIx ).getElements().get( 0 ).getStatus().equalsIgnoreCase( "OK" ) )
                        {
                            distance2 = entrypoint_to_destination_rows.get( entrypointIx ).getElements().get( 0 ).getDuration();
                        } else
                            distance2 = -1;
                    }
                    // Entry points missing either duration are skipped. Example: durations (120,
                    // 300), (200, 150) and (-1, 50) give totals 420 and 350 with the third
                    // skipped, so index 1 wins.
                    if ( distance1 < 0 || distance2 < 0) continue;
                    double distance = distance1 + distance2;

                    // Strict less-than keeps the earlier index on a tie, which with distance
                    // sorting is the entry point nearer the sort point.
                    if( distance < distance2EPMin)
                    {
                        distance2EPMin = distance;
                        fastest_total_entrypoint_ix = entrypointIx;
                    }
                }

                // Check that a valid entry point was found
                if( fastest_total_entrypoint_ix < 0 )
                {
                    // Code 4 means no entry point had both durations.
                    MPDebugLog.LogW( LOG_TAG,"Unable to parse the given matrices. Not able to give a proper response from matrixResultReceiver" );
                    routeLock.unlock();
                    return 4;
                }

                // Cleared so the next matrices for this instance start a new pair instead of
                // reusing this one.
                originMatrix = null;
                destinationMatrix = null;
                MPPoint bestEntryPoint = entrypoints.get( fastest_total_entrypoint_ix ).point;

                // Both are reset and then one is set, so mergeLegs and the start-label handlers
                // see only the entry point chosen for this route.
                entryPoint = null;
                destinationEntryPoint = null;

                // From the origin: the graph part runs from origin to entry point and the outdoor
                // part from entry point to destination. Both calls carry the same from_origin so
                // onRouteReady merges them in travel order.
                if( from_origin )
                {
                    destinationEntryPoint = entrypoints.get( fastest_total_entrypoint_ix );
                    // queryDirections is called while the lock is held; because the lock is
                    // reentrant, a route part delivered on this same thread can still enter
                    // onRouteReady.
                    queryDirections( orig, bestEntryPoint, originGraphId, true , wp, isDeparture );
                    queryDirections( bestEntryPoint, dest, null, true, wp, isDeparture );
                }
                else
                {
                    entryPoint = entrypoints.get( fastest_total_entrypoint_ix );
                    queryDirections( orig, bestEntryPoint, null, false, wp, isDeparture );
                    queryDirections( bestEntryPoint, dest, originGraphId, false, wp, isDeparture );
                }
            }
        }
        else if( routeMode == 1 && destinationMatrix != null )
        {
            // We have all three matrices now, lets find out which entrypoint
            if( originMatrix != null && externalMatrix != null )
            {
                final List<MPDistanceMatrixResponse.Row> origin_to_entrypoint_rows = originMatrix.getRows();
                final List<MPDistanceMatrixResponse.Row> other_to_entrypoint_rows = destinationMatrix.getRows();
                final List<MPDistanceMatrixResponse.Row> external_rows = externalMatrix.getRows();

                // We need to make sure that all rows are initialized
                if( origin_to_entrypoint_rows == null || origin_to_entrypoint_rows.size() == 0
                        || origin_to_entrypoint_rows.get( 0 ).getElements() == null || origin_to_entrypoint_rows.get( 0 ).getElements().size() == 0 )
                {
                    MPDebugLog.LogW( LOG_TAG,"Unable to parse the given origin venue matrix. Not able to give a proper response from matrixResultReceiver" );
                    routeLock.unlock();
                    // Codes 5, 6 and 7 tell which of the three mode 1 matrices has no usable first
                    // row.
                    return 5;
                } else if( external_rows == null || external_rows.size() == 0
                        || external_rows.get( 0 ).getElements() == null || external_rows.get( 0 ).getElements().size() == 0 )
                {
                    MPDebugLog.LogW( LOG_TAG,"Unable to parse the given destination venue matrix. Not able to give a proper response from matrixResultReceiver" );
                    routeLock.unlock();
                    return 6;
                } else if( other_to_entrypoint_rows == null || other_to_entrypoint_rows.size() == 0
                        || other_to_entrypoint_rows.get( 0 ).getElements() == null || other_to_entrypoint_rows.get( 0 ).getElements().size() == 0 )
                {
                    MPDebugLog.LogW( LOG_TAG,"Unable to parse the given external matrix. Not able to give a proper response from matrixResultReceiver" );
                    routeLock.unlock();
                    return 7;
                } else
                {
                    // Rebuilt with the same arguments and limit of 10 used in query, so rows and
                    // elements line up with these lists.
                    List<EntryPoint> entrypoints1 = getEntryPoints( originGraphId, travelMode, dest,entryPointLimit );
                    List<EntryPoint> entrypoints2 = getEntryPoints( destinationGraphId,  travelMode, orig,entryPointLimit );

                    if( entrypoints1 == null || entrypoints2 == null )
                    {
                        MPDebugLog.LogW( LOG_TAG,"Entrypoints not found. Not able to give a proper response from matrixResultReceiver" );
                        routeLock.unlock();
                        // Code 8 means one graph returned no entry point list.
                        return 8;
                    }

                    int fastest_total_entrypoint1_ix = -1;
                    int fastest_origin_entrypoint_ix = -1;
                    int fastest_destination_entrypoint_ix = -1;
                    int fastest_total_entrypoint2_ix = -1;

                    List<MPDistanceMatrixResponse.DistanceMatrixElement> e1_elements = origin_to_entrypoint_rows.get( 0 ).getElements();


                    // -1 marks a side minimum that has no value yet; the checks below treat it as
                    // larger than any real duration.
                    double distance2EPMin1 = -1;
                    double distance2EPMin2 = -1;
                    double distance2EPMin3 = -1;
                    double distanceSumMin = Double.MAX_VALUE;

                    // The outer loop walks origin-graph entry points and the inner loop
                    // destination-graph entry points, each keeping a running minimum of its own
                    // side's duration.
                    for(int entrypointEIx = 0; entrypointEIx < entrypoints1.size(); entrypointEIx++)
                    {
                        for(int entrypointIx = 0; entrypointIx < entrypoints2.size() ; entrypointIx++)
                        {
                            double distance1, distance2;

                            // Duration from origin to entrypoint
                            if( e1_elements.size() > entrypointEIx && e1_elements.get( entrypointEIx ).getStatus().equals( "OK" ) )
                            {
                                distance1 = e1_elements.get( entrypointEIx ).getDuration();
                            } else
                                distance1 = -1;

                            // Running minimum of origin to origin-graph entry point, taken from
                            // element i of row 0 of originMatrix.
                            if ( distance1 != -1 && (distance1 < distance2EPMin1 || distance2EPMin1 == -1) )
                            {
                                fastest_origin_entrypoint_ix = entrypointEIx;
                                distance2EPMin1 = distance1;
                            }

                            // Duration between the entrypoints, the value is not used here
                            if( other_to_entrypoint_rows.size() > entrypointEIx )
                            {
                                List<MPDistanceMatrixResponse.DistanceMatrixElement> otherElements = other_to_entrypoint_rows.get( entrypointEIx ).getElements();
                                if( otherElements != null && otherElements.size() > entrypointIx && otherElements.get( entrypointIx ).getStatus().equals( "OK" ) )
                                {
                                    otherElements.get( entrypointIx ).getDuration();
                                }
                            }

                            // Duration from entrypoint to destination
                            if( external_rows.size() > entrypointIx && external_rows.get( entrypointIx ).getElements().get( 0 ).getStatus().equals( "OK" ) )
                            {
                                // Duration from a destination-graph entry point to the
                                // destination, read from row i, element 0 of externalMatrix.
                                distance2 = external_rows.get( entrypointIx ).getElements().get( 0 ).getDuration();
                            } else
                                distance2 = -1;

                            if( distance2 == -1 && external_rows.size() > entrypointIx )
                            {
                                List<MPDistanceMatrixResponse.DistanceMatrixElement> elements = external_rows.get( entrypointIx ).getElements();
                                for( MPDistanceMatrixResponse.DistanceMatrixElement element : elements )
                                {
                                    if( element.getStatus().equals( "OK" ) && distance2 > element.getDuration() )
                                        distance2 = element.getDuration();
                                }
                            }
                            // Running minimum on the destination side; since both minimums only go
                            // down, the pair chosen below combines the best origin-side and best
                            // destination-side entry points found so far.
                            if ( distance2 != -1 && (distance2 < distance2EPMin2 || distance2EPMin2 == -1) )
                            {
                                fastest_destination_entrypoint_ix = entrypointIx;
                                distance2EPMin2 = distance2;
                            }
                        }

                        // The middle leg is looked up only after both sides have a fastest entry
                        // point. It is looked up again after each origin entry point.
                        if( distance2EPMin1 >= 0.0 && distance2EPMin2 >= 0.0 )
                        {
                            // Duration between the chosen entrypoints
                            if( other_to_entrypoint_rows.size() > fastest_origin_entrypoint_ix )
                            {
                                List<MPDistanceMatrixResponse.DistanceMatrixElement> otherElements = other_to_entrypoint_rows.get( fastest_origin_entrypoint_ix ).getElements();
                                if( otherElements != null && otherElements.size() > fastest_destination_entrypoint_ix && otherElements.get( fastest_destination_entrypoint_ix ).getStatus().equals( "OK" ) )
                                {
                                    // The middle duration is row = best origin-graph entry point,
                                    // element = best destination-graph entry point in the outdoor
                                    // matrix.
                                    distance2EPMin3 = otherElements.get( fastest_destination_entrypoint_ix ).getDuration();
                                }
                            }

                            // Example: 60 s to the first entry point, 200 s between entry points
                            // and 90 s to the destination give 350 s, kept if below the earlier
                            // best sum.
                            double distanceSum = distance2EPMin2 + distance2EPMin3 + distance2EPMin1;
                            if ( distanceSum < distanceSumMin )
                            {
                                fastest_total_entrypoint1_ix = fastest_origin_entrypoint_ix;
                                fastest_total_entrypoint2_ix = fastest_destination_entrypoint_ix;
                                distanceSumMin = distanceSum;
                            }
                        }
                    }

                    // Check that valid entry points were found
                    if( fastest_total_entrypoint1_ix < 0 || fastest_total_entrypoint1_ix < 0 )
                    {
                        // Code 9 means no pair of entry points could be scored.
                        MPDebugLog.LogW( LOG_TAG,"Unable to parse the given matrices. Not able to give a proper response from matrixResultReceiver" );
                        routeLock.unlock();
                        return 9;
                    }

                    // destinationEntryPoint holds the origin graph's entry point and entryPoint
                    // the destination graph's; the start-label handlers and mergeLegs read
                    // entryPoint.
                    destinationEntryPoint = entrypoints1.get( fastest_total_entrypoint1_ix );
                    entryPoint = entrypoints2.get( fastest_total_entrypoint2_ix );

                    MPPoint bestEntryPoint1 = entrypoints1.get( fastest_total_entrypoint1_ix ).point;
                    MPPoint bestEntryPoint2 = entrypoints2.get( fastest_total_entrypoint2_ix ).point;

                    // Three parts: inside the origin graph (from_origin true, stored as
                    // originRoute), outdoors between entry points (stored as destinationRoute),
                    // and inside the destination graph (from_origin false, stored as
                    // externalRoute).
                    queryDirections( orig, bestEntryPoint1, originGraphId, true, wp, isDeparture );
                    queryDirections( bestEntryPoint1, bestEntryPoint2, null, false, wp, isDeparture );
                    queryDirections( bestEntryPoint2, dest, destinationGraphId, false, wp, isDeparture );
                }
            }
        }
        // Reached both after the route queries start and when the matrix set is still incomplete.
        routeLock.unlock();
        return 0;
        }
        catch( RuntimeException e )
        {
            routeLock.unlock();
            throw e;
        }
    }

    public void queryGraph( @NonNull MPPoint origin, @NonNull MPPoint destination, @Nullable String partnerGraphId, @Nullable List<MPPoint> waypoints, @Nullable Boolean isDeparture )
    {
        // A null provider means getMapProvider has already sent an error, so nothing more is done.
        final var routeResult = getMapProvider();
        if ( routeResult != null ) {
            RouteQuery query = new RouteQuery(language, routeResult.getDistanceMatrixService());
            RouteCalculator calculator = new RouteCalculator();

            // A graph id routes inside that graph: online through RouteQuery, offline through
            // RouteCalculator with both static data sources. Both report to DirectionsCallback.
            if (partnerGraphId != null) {
                if (NetworkAvailability.isOnline()) {
                    query.setTravelMode(travelMode);
                    if (time != null) {
                        // Uses the instance isDeparture field, while the isDeparture argument
                        // below only steers waypoint handling.
                        query.setDeparture(time, this.isDeparture);
                    }
                    for (String avoid : avoidWayTypes)
                        query.addAvoid(avoid);
                    for (String exclude : excludeWayTypes)
                        query.addExclude(exclude);
                    query.setListener(new DirectionsCallback(this));
                    query.requestRoute(origin, destination, partnerGraphId, waypoints, isDeparture);
                } else {
                    if (externalGraphData == null) {
                        // Offline without external data the request is parked and rerun by
                        // setExternalGraphData through queryWhenExternalReady.
                        pendingExternalListeners.add((externalGraphSetResult) -> queryWhenExternalReady(origin, destination, partnerGraphId, waypoints, isDeparture, externalGraphSetResult));
                    } else {
                        calculator.setFirstDataSource(graphData);
                        calculator.setSecondDataSource(externalGraphData);
                        calculator.setTravelMode("WALKING");
                        // Avoided way types are passed to addIncludeFilter and excluded ones to
                        // addExcludeFilter.
                        for (String avoid : avoidWayTypes)
                            calculator.addIncludeFilter(avoid);
                        for (String exclude : excludeWayTypes)
                            calculator.addExcludeFilter(exclude);
                        calculator.setRouteResultListener(new DirectionsCallback(this));
                        calculator.requestRoute(origin, destination, partnerGraphId);
                    }
                }
            } else {
                // Without a graph id the outdoor directions service is used with buildConfig;
                // offline no request is made and the listener gets nothing.
                if (NetworkAvailability.isOnline()) {
                    routeResult.getDirectionsService().query(origin, destination, buildConfig(),  new DirectionsCallback(this));
                }
            }
        }
    }

    private void queryGraphWhenReady( MPPoint origin, MPPoint destination, String partnerGraphId, @Nullable List<MPPoint> waypoints, Boolean isDeparture, MIError graphSetResult )
    {
        // Runs queryGraph when graph data is reported ready, or sends the error on.
        if( graphSetResult == null )
        {
            this.queryGraph( origin, destination, partnerGraphId, waypoints, isDeparture );
        }
        else
        {
            this.notifyRouteListener( null, graphSetResult );
        }
    }

    public void queryDirections( @NonNull MPPoint origin, @NonNull MPPoint destination, @Nullable String partnerGraphId, boolean from_origin, @Nullable List<MPPoint> waypoints, @Nullable Boolean isDeparture )
    {
        // Requests one part of a combined route; DirectionsRouteListener carries partnerGraphId
        // and from_origin back to onRouteReady, where a non-null id marks a graph part.
        final var mapControl = getMapProvider();
        if (mapControl == null) {
            return;
        }

        final var querier = new RouteQuery("en", mapControl.getDistanceMatrixService());
        final var routeCalc = new RouteCalculator();

        if( partnerGraphId != null )
        {
            if( NetworkAvailability.isOnline() )
            {
                querier.setTravelMode( travelMode );
                if( time != null )
                    querier.setDeparture( time, this.isDeparture);
                for( String avoid : avoidWayTypes )
                    querier.addAvoid( avoid );
                for( String exclude : excludeWayTypes )
                {
                    querier.addExclude(exclude);
                }
                // The listener holds the partner graph id and direction flag so the part is stored
                // in the right field when it returns.
                querier.setListener( new DirectionsRouteListener( this, partnerGraphId, from_origin ) );

                querier.requestRoute( origin, destination, partnerGraphId ,waypoints, isDeparture);
            }
            else
            {

                if( externalGraphData == null )
                {
                    // Parked until external graph data is set; the replay goes through
                    // queryWhenExternalReady.
                    pendingExternalListeners.add( ( externalGraphSetResult ) -> queryWhenExternalReady( origin, destination, partnerGraphId, waypoints, isDeparture, externalGraphSetResult ) );
                } else
                {
                    routeCalc.setFirstDataSource( graphData );
                    routeCalc.setSecondDataSource( externalGraphData );
                    routeCalc.setTravelMode( "WALKING" );
                    for( String avoid : avoidWayTypes )
                        routeCalc.addIncludeFilter( avoid );
                    for( String exclude : excludeWayTypes )
                        routeCalc.addExcludeFilter( exclude );
                    routeCalc.setRouteResultListener( new DirectionsRouteListener( this, partnerGraphId, from_origin ) );
                    routeCalc.requestRoute( origin, destination, partnerGraphId );
                }
            }
        }
        else
        {
            if( NetworkAvailability.isOnline() )
            {
                // The outdoor part of a combined route goes back to onRouteReady through
                // DirectionsRouteListener, with partnerGraphId null.
                mapControl.getDirectionsService().query(origin, destination, buildConfig(), new DirectionsRouteListener( this, partnerGraphId, from_origin ) );

            } else
            {
                // Offline, the outdoor part is not requested and only this log line is written, so
                // onRouteReady never receives this part.
                MPDebugLog.LogE( LOG_TAG, "Could not resolve directions!" );
            }
        }
    }

    public void onRouteReady( MPRoute route, String partnerGraphId, boolean from_origin )
    {
        routeLock.lock();
        // Transit routes get the transit merge rules in mergeLegs.
        final boolean is_transit = travelMode.equalsIgnoreCase( "TRANSIT" );
        final boolean outOfOnlineEnvironment = partnerGraphId != null;
        if( route == null )
        {
            // The lock is released before notifying because the delivery runs on another thread
            // and needs no lock.
            routeLock.unlock();
            notifyRouteListener( null, new MIError( MIErrorEnum.ROUTING_ROUTE_RESULT_PARSE_ERROR ) );
            return;
        }

        MPRoute completeRoute;

        if( outOfOnlineEnvironment )
        {
            // Graph parts have their legs marked true and outdoor parts false through
            // setLegsDeparture.
            setLegsDeparture( route, true );

            // Graph parts use the same storage rule as the matrices: in mode 1 from_origin picks
            // originRoute or externalRoute, in mode 0 originRoute.
            if( routeMode != 0 )
            {
                if( from_origin )
                    originRoute = route;
                else
                    externalRoute = route;
            } else
                originRoute = route;
        } else
        {
            destinationRoute = route;
            setLegsDeparture( route, false );
        }

        // Mode 0 needs the graph part and the outdoor part; whichever arrives first is stored and
        // the method returns.
        if( routeMode == 0 )
        {
            if( originRoute != null && destinationRoute != null )
            {
                // From the origin, the graph part comes first and the outdoor part second;
                // otherwise the outdoor part leads into the graph part.
                if( from_origin )
                {
                    List<MPRouteLeg> tmpLegs = mergeLegs( originRoute.getLegs(), destinationRoute.getLegs(), from_origin, is_transit );
                    completeRoute = new MPRoute( tmpLegs, originRoute, destinationRoute );
                }
                else
                {
                    List<MPRouteLeg> tmpLegs = mergeLegs( destinationRoute.getLegs(), originRoute.getLegs(), from_origin, is_transit );
                    completeRoute = new MPRoute( tmpLegs, destinationRoute, originRoute );
                }
                // Cleared under the lock so a later part cannot be merged with this finished
                // route.
                originRoute = null;
                destinationRoute = null;
                routeLock.unlock();
                notifyRouteListener( completeRoute, null );
            }
            else
            {
                routeLock.unlock();
            }
        }
        else
        {
            if( originRoute != null && destinationRoute != null && externalRoute != null )
            {
                // Origin graph part and outdoor middle part are merged first with validLastStep
                // true, then the result is merged with the destination graph part with false.
                List<MPRouteLeg> tmpLegs = mergeLegs( originRoute.getLegs(), destinationRoute.getLegs(), true, is_transit );
                MPRoute originExternalRoute = new MPRoute( tmpLegs, originRoute, destinationRoute );

                tmpLegs = mergeLegs( originExternalRoute.getLegs(), externalRoute.getLegs(), false, is_transit );
                completeRoute = new MPRoute( tmpLegs, originExternalRoute, externalRoute );

                originRoute = null;
                destinationRoute = null;
                externalRoute = null;

                routeLock.unlock();
                notifyRouteListener( completeRoute, null );
            }
            else
            {
                // not enough data yet....
                routeLock.unlock();
            }
        }
    }

    private void applyExternalStartLabel( boolean from_origin, String partnerGraphId, MPRoute route, MIError resultResponse )
    {
        // Parts with from_origin false get the chosen entry point's label on the start of their
        // first step; any exception, such as no legs or a null entryPoint, leaves the label
        // unchanged.
        if( !from_origin )
        {
            try
            {
                ((MPRouteStep)((MPRouteLeg)route.getLegs().get( 0 )).getSteps().get( 0 )).getStartLocation().label = entryPoint.label;
            }
            catch( Exception e )
            {
                // Leave the label unchanged
            }
        }
        onRouteReady( route, partnerGraphId, from_origin );
    }

    private void applyRouteStartLabel( boolean from_origin, String partnerGraphId, MPRoute route, MIError resultResponse )
    {
        // Same relabelling as applyExternalStartLabel, used for parts that come back through
        // deliverRouteResult.
        if( !from_origin )
        {
            try
            {
                ((MPRouteStep)((MPRouteLeg)route.getLegs().get( 0 )).getSteps().get( 0 )).getStartLocation().label = entryPoint.label;
            }
            catch( Exception e )
            {
                // Leave the label unchanged
            }
        }
        onRouteReady( route, partnerGraphId, from_origin );
    }


    private void onExternalRouteResult( String partnerGraphId, boolean from_origin, MPRoute route, MIError resultResponse )
    {
        // An error ends the whole route at once; parts already stored for the current route are
        // not cleared here.
        if( resultResponse != null )
        {
            MPDebugLog.LogE( LOG_TAG, "Could not resolve external directions" );
            notifyRouteListener( null, resultResponse );
        }
        else
        {
            this.onRouteReady( route, partnerGraphId, from_origin );
        }
    }

    /**
     * Helper function to merge two lists of {@link MPRouteLeg}. The last leg of the first list and the first leg
     * of the second list are merged into one leg when possible.
     *
     * @param legsToAppend  the first list of legs
     * @param appendFirst   the second list of legs
     * @param validLastStep whether the leg end/start reasons and stop index of the merged leg are taken from the first list
     * @param isTransit     whether the travel mode is transit
     * @return the resulting list of all the legs
     */
    private List<MPRouteLeg> mergeLegs( List<MPRouteLeg> legsToAppend, List<MPRouteLeg> appendFirst, boolean validLastStep, boolean isTransit )
    {
        // Result order: every leg of the first list but its last, one merged or two separate
        // boundary legs, then every leg of the second list but its first.
        List<MPRouteLeg> resultLegs = new ArrayList<>();

        // When one list is null or empty the other list object is returned unchanged; if both are,
        // appendFirst is returned as it is.
        if( GeneralUtils.isNullOrEmpty( legsToAppend ))
            return appendFirst;
        else if( GeneralUtils.isNullOrEmpty( appendFirst ) )
            return legsToAppend;

        int last_ix = legsToAppend.size() - 1;

        // Add all route legs except for the last
        for( int i = 0; i < last_ix; i++ )
            resultLegs.add( legsToAppend.get( i ) );

        // Merge legs
        MPRouteLeg lastLeg = legsToAppend.get( last_ix );
        MPRouteLeg firstLeg = appendFirst.get( 0 );

        // Boundary leg sums, for example 120 m + 80 m give 200 m; both legs must have at least one
        // step for the step lookups below.
        float currentLegDistance = lastLeg.getDistance();
        float legDistance = firstLeg.getDistance() + currentLegDistance;
        float currentLegDuration = lastLeg.getDuration();
        float legDuration = firstLeg.getDuration() + currentLegDuration;
        MPRouteStep lastStep = lastLeg.getSteps().get( lastLeg.getSteps().size() - 1 );
        MPRouteStep firstStep = firstLeg.getSteps().get( 0 );
        if( !isTransit )
        {
            // Outside transit, the legs merge when validLastStep is true, when the travel mode's
            // vehicle code is 0, or when the chosen entry point is mergeable.
            boolean reachedStart = entryPoint != null && entryPoint.isMergeable();
            if( validLastStep || !(MPTravelMode.toVehicle( travelMode ) != 0 && !reachedStart) )
            {
                ArrayList<MPRouteStep> steps = new ArrayList<>();
                // The last leg's steps are changed in place: they get the current travel mode and
                // empty abutters and highway values.
                for( MPRouteStep step : lastLeg.getSteps() )
                {
                    step.setTravelMode( travelMode );
                    step.setAbutters( "" );
                    step.setHighway( "" );
                }
                steps.addAll( lastLeg.getSteps() );
                steps.addAll( firstLeg.getSteps() );

                MPRouteLeg resultLeg = new MPRouteLeg( legDistance, legDuration, lastLeg.getStartPoint(), firstLeg.getEndPoint(), steps );
                // The merged leg opens with the last leg's first step, which then takes the start
                // label of the second list's first step.
                resultLeg.getSteps().get( 0 ).getStartLocation().label = firstLeg.getSteps().get( 0 ).getStartLocation().label;
                // validLastStep picks whether end and start reasons and the stop index come from
                // the last leg of the first list or the first leg of the second.
                if( validLastStep )
                {
                    resultLeg.setLegEndReason( lastLeg.getLegEndReason() );
                    resultLeg.setLegStartReason( lastLeg.getLegStartReason() );
                    resultLeg.setStopIndex( lastLeg.getStopIndex() );
                } else
                {
                    resultLeg.setLegEndReason( firstLeg.getLegEndReason() );
                    resultLeg.setLegStartReason( firstLeg.getLegStartReason() );
                    resultLeg.setStopIndex( firstLeg.getStopIndex() );
                }
                resultLegs.add( resultLeg );
            } else
            {
                // Cant merge
                resultLegs.add( lastLeg );
                resultLegs.add( firstLeg );
            }
        } else if( !(lastStep.getTravelModeVehicle() != 0 || firstStep.getTravelModeVehicle() != 0) )
        {
            ArrayList<MPRouteStep> steps = new ArrayList<>();
            MPRouteStep extraStep = new MPRouteStep();
            if( validLastStep )
            {
                extraStep.setManeuver( lastStep.getManeuver() );
                extraStep.setAbutters( lastStep.getAbutters() );
                extraStep.setHighway( travelMode );
                // The last leg's steps go in front of the first step's nested steps; if it has
                // none, a new WALKING step wrapping them takes its place.
                List<MPRouteStep> walkingSteps = firstStep.getSteps();
                if( walkingSteps == null )
                {
                    extraStep.setTravelMode( "WALKING" );
                    extraStep.setSteps( lastLeg.getSteps() );
                    firstStep = extraStep;
                } else
                {
                    for( int i = 0, size = lastLeg.getSteps().size(); i < size; ++i )
                    {
                        // Inserting at i keeps order: steps a, b before nested c give a, b, c.
                        walkingSteps.add( i, lastLeg.getSteps().get( i ) );
                    }
                    firstStep.setSteps( walkingSteps );
                }
                steps.add( firstStep );
                List<MPRouteStep> firstLegSteps = firstLeg.getSteps();
                // After the combined first step come the first leg's remaining steps from index 1.
                for( int i = 1, size = firstLegSteps.size(); i < size; ++i )
                {
                    steps.add( firstLegSteps.get( i ) );
                }
            } else
            {
                // Here the first list's last leg is kept except for its final step, which instead
                // takes the first leg's steps as nested steps.
                List<MPRouteStep> lastLegSteps = lastLeg.getSteps();
                for( int i = 0, size = lastLegSteps.size() - 1; i < size; ++i )
                {
                    steps.add( lastLegSteps.get( i ) );
                }
                extraStep.setManeuver( firstStep.getManeuver() );
                extraStep.setAbutters( firstStep.getAbutters() );
                extraStep.setHighway( travelMode );
                List<MPRouteStep> walkingSteps = lastStep.getSteps();
                // When the final step has no nested steps it is replaced by the wrapper, so the
                // original final step itself is not kept.
                if( walkingSteps == null )
                {
                    extraStep.setTravelMode( "WALKING" );
                    extraStep.setSteps( firstLeg.getSteps() );
                    lastStep = extraStep;
                } else
                {
                    walkingSteps.addAll( firstLeg.getSteps() );
                    lastStep.setSteps( walkingSteps );
                }
                steps.add( lastStep );
            }
            MPRouteLeg extraLeg = new MPRouteLeg( legDistance, legDuration, lastLeg.getStartPoint(), firstLeg.getEndPoint(), steps );
            // As in the non-transit merge, the first step gets the start label of the second
            // list's first step.
            extraLeg.getSteps().get( 0 ).getStartLocation().label = firstLeg.getSteps().get( 0 ).getStartLocation().label;
            if( validLastStep )
            {
                extraLeg.setLegEndReason( lastLeg.getLegEndReason() );
                extraLeg.setLegStartReason( lastLeg.getLegStartReason() );
                extraLeg.setStopIndex( lastLeg.getStopIndex() );
            } else
            {
                extraLeg.setLegEndReason( firstLeg.getLegEndReason() );
                extraLeg.setLegStartReason( firstLeg.getLegStartReason() );
                extraLeg.setStopIndex( firstLeg.getStopIndex() );
            }
            resultLegs.add( extraLeg );
        } else
        {
            // Cant merge
            resultLegs.add( lastLeg );
            resultLegs.add( firstLeg );
        }
        // Add all route legs from second list except for the first
        for( int i = 1, size = appendFirst.size(); i < size; i++ )
            resultLegs.add( appendFirst.get( i ) );

        // The mutated steps are shared with the input legs, so the routes passed in are changed as
        // well.
        return resultLegs;
    }

    public String getGraphId( MPPoint mpPoint )
    {
        String graphId = null;
        // A null point, or venues being null, gives null; otherwise the first graph in array order
        // that contains the point and maps to a venue wins.
        if( mpPoint != null )
        {
            if( graphData == null )
            {
                if ( MPDebugLog.isDeveloperMode() ) {
                    // Missing graph data or graphs throw only in developer mode; otherwise the
                    // point is treated as outside all graphs.
                    throw new QuadaRixException("MPDirectionsService.getGraphId(): Graph data hasn't been set");
                } else {
                    return null;
                }
            }
            GraphData[] graphs = graphData.getGraphs();
            if( graphs == null )
            {
                if ( MPDebugLog.isDeveloperMode() ) {
                    throw new QuadaRixException("MPDirectionsService.getGraphId(): Graph data hasn't been set");
                } else {
                    return null;
                }
            }
            final MPVenueCollection venues = QuadaRix.getVenues();
            for( GraphData graph : graphs )
            {
                if( graph.containsPoint( mpPoint ) )
                {
                    final String graphIdResult = graph.getGraphId();
                    if ( (venues != null) && (venues.getVenueByGraphId( graphIdResult ) != null) )
                    {
                        graphId = graphIdResult;
                        break;
                    }
                }
            }
        }
        return graphId;
    }

    public List<EntryPoint> getEntryPoints( String graphId, String traveltransit, MPPoint end_point, int limit )
    {
        // A fresh calculator per call reads the current static data sources; a null graphId
        // returns null without a lookup.
        RouteCalculator calculator = new RouteCalculator();
        calculator.setFirstDataSource( graphData );
        calculator.setSecondDataSource( externalGraphData );
        List<EntryPoint> entrypoints = null;
        if( graphId != null )
        {
            entrypoints = calculator.findNearbyNodes( graphId, traveltransit );
            if( entrypoints != null )
            {
                final int vehicle = MPTravelMode.toVehicle( traveltransit );
                // Only vehicle codes 0 and 1 sort by distance to end_point; other modes keep the
                // order findNearbyNodes returned.
                if( vehicle == 0 || vehicle == 1  )
                {
                    Collections.sort( entrypoints, ( e1, e2 ) -> compareByDistance( end_point, e1, e2 ) );
                }
                // Example: 40 nodes with limit 25 give the first 25 as a subList view of the
                // sorted list; 12 nodes are returned whole.
                if( entrypoints.size() < limit )
                    return entrypoints;
                else
                    return entrypoints.subList( 0, limit );
            }
        }
        return entrypoints;
    }

    private static int compareByDistance( final MPPoint end_point, final EntryPoint e1, final EntryPoint e2 )
    {
        // The difference is truncated to int, so distances 10.4 and 10.9 compare as 0 and keep
        // their relative order in the stable sort.
        return (int)(e1.point.distanceTo(end_point) - e2.point.distanceTo(end_point));
    }

    /**
     * Delivers a resolved route to the registered listener.
     *
     * <p>The avoided way types are set as restrictions on the route. For each leg whose first step is inside
     * a building, the first step gets the instruction "Walk inside building" if the preceding leg is outside,
     * and the last step gets the instruction "Walk outside" if the next leg is outside.
     *
     * @param route the calculated route, or null
     * @param error the error, if any
     */
    private void handleRouteResult( MPRoute route, MIError error )
    {
        if( route != null )
        {
            // Add avoids to route
            route.setRestrictions( avoidWayTypes.toArray( new String[0] ) );

            // Set additional instructions into route
            for( int i = 0; i < route.getLegs().size(); i++ )
            {
                MPRouteLeg currentLeg = route.getLegs().get( i );
                // Only legs whose first step is inside a building get extra instructions, and
                // neighbouring legs must have at least one step. Example: outdoor, indoor, outdoor
                // legs give the indoor leg "Walk inside building" first and "Walk outside" last.
                if( !currentLeg.getSteps().isEmpty() && currentLeg.getSteps().get( 0 ).isInsideBuilding() )
                {
                    // Not the first leg, means there is a leg before
                    if( i != 0 )
                    {
                        MPRouteLeg prevLeg = route.getLegs().get( i - 1 );
                        if( prevLeg.getSteps().get( 0 ).isOutsideOnVenue() || prevLeg.getSteps().get( 0 ).isOutsideVenue() )
                        {
                            currentLeg.getSteps().get( 0 ).setHtmlInstructions( "Walk inside building" );
                        }
                    }
                    // Not the last leg, means there is a leg after
                    if( i != route.getLegs().size() - 1 )
                    {
                        MPRouteLeg nextLeg = route.getLegs().get( i + 1 );
                        if( nextLeg.getSteps().get( 0 ).isOutsideVenue() || nextLeg.getSteps().get( 0 ).isOutsideOnVenue() )
                        {
                            currentLeg.getSteps().get( currentLeg.getSteps().size() - 1 ).setHtmlInstructions( "Walk outside" );
                        }
                    }
                }
            }
        }
        // A null route still reaches the listener together with its error; the listener was
        // non-null when notifyRouteListener started this delivery.
        routeResultListener.onRouteResult( route, error );
    }

    private void setLegsDeparture( MPRoute route, boolean val )
    {
        // Graph parts are marked true and outdoor parts false, before the parts are merged.
        for( MPRouteLeg resultLeg : route.getLegs() )
        {
            resultLeg.setQuadaRix( val );
        }
    }

    private List<MPPoint> toPoints( List<EntryPoint> entryPoints )
    {
        // Order is kept so that matrix indices refer to the same positions as the entry point
        // list.
        List<MPPoint> points = new ArrayList<>();
        for( EntryPoint ep : entryPoints )
            points.add( ep.point );
        return points;
    }

    private void trackDirectionsRequest(String originGraphId, String destinationGraphId)
    {
        // The event type depends on whether the network is online when the request is logged.
        LogEvent event = LogEvent.Companion.create( LogDomain.Directions,
                NetworkAvailability.isOnline() ? AnalyticsEvent.DirectionsRequested : AnalyticsEvent.OfflineDirectionsRequested );

        String travelModes = travelMode;
        event.putParameter( "travel_modes", travelModes );
        // Without a MapControl this call also sends an error to the route listener, and the
        // provider is logged as "Unknown".
        final var  mapControl = getMapProvider();
        if ( mapControl != null ) {
            event.putParameter("provider", mapControl.getProviderName());
        } else {
            event.putParameter("provider", "Unknown" );
        }

        // Lists are joined with commas and the trailing comma removed, so ["a", "b"] becomes
        // "a,b"; the size check keeps deleteCharAt off an empty builder.
        if( avoidWayTypes.size() != 0 )
        {
            StringBuilder avoids = new StringBuilder();
            for( String s : avoidWayTypes )
            {
                avoids.append( s + "," );
            }
            avoids.deleteCharAt( avoids.length() - 1 );
            event.putParameter( "avoids", avoids.toString() );
        }

        if( excludeWayTypes.size() != 0 )
        {
            StringBuilder excludes = new StringBuilder();
            for( String s : excludeWayTypes )
            {
                excludes.append( s + "," );
            }
            excludes.deleteCharAt( excludes.length() - 1 );
            event.putParameter( "excludes", excludes.toString() );
        }

        // Re-read at each request so the event shows the roles applied now.
        userRoles = QuadaRix.getAppliedUserRoles();
        if( userRoles != null && userRoles.size() != 0 )
        {
            StringBuilder userRolesStr = new StringBuilder();
            for( MPUserRole userRole : userRoles )
            {
                userRolesStr.append( userRole.getValue() + "," );
            }
            userRolesStr.deleteCharAt( userRolesStr.length() - 1 );
            event.putParameter( "user_roles", userRolesStr.toString() );
        }
        EventLogger.getInstance().logEvent( event );
    }

    public MPDirectionsConfig buildConfig()
    {
        MPDirectionsConfig.Builder builder = new  MPDirectionsConfig.Builder();
        for (String avoid : avoidWayTypes) {
            builder.avoidWayType(avoid);
        }

        builder.travelMode(travelMode);
        // The instance isDeparture picks whether time is sent as departure or arrival; a null time
        // is passed through unchanged.
        if (isDeparture) {
            builder.departureTime(time);
        } else {
            builder.arrivalTime(time);
        }

        // Uses the language captured when this instance was constructed.
        builder.language(this.language);
        return builder.build();
    }
}
