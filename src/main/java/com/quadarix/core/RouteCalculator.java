/*
 * Computes routes between two points over a graph held by a RouteFinder2, or a one-step
 * straight-line route when no venue name is given. requestRoute moves the work to a background
 * thread. computeRoute then snaps origin and destination onto their nearest edges, asks the finder
 * for a node path and splices partial edges in at both ends. It groups the edges into steps by
 * turn and by segment type and label, then groups the steps into legs. The result goes to the
 * single routeResultListener, and each data source setter is ignored while a source is already
 * held.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;
import com.quadarix.core.models.MPLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

final class RouteCalculator
{
    /**
     * Both filter lists are handed unchanged to getRoutePath on every graph route request.
     */
    private final List  includeFilters      = new ArrayList<>();
    private final List  excludeFilters      = new ArrayList<>();
    /**
     * Read once at construction; getUserRoleKeys turns it into role keys for each request.
     */
    private final List  appliedUserRoles    = QuadaRix.getAppliedUserRoles();

    private OnRouteResultListener routeResultListener;
    private GraphSet                firstDataSource;
    private ItemList              secondDataSource;
    /**
     * Only straight-line routes use this; steps built from the graph always carry "WALKING".
     */
    private String                  travelMode = "WALKING";

    /**
     * Receives the graph and the ItemList through the two setters and answers every nearest-edge,
     * path, projection and node lookup.
     */
    private final RouteFinder2 nodeCache = new RouteFinder2();

    public RouteCalculator()
    {
        // nop
    }

    public void setTravelMode(String travelMode_)
    {
        travelMode = travelMode_;
    }

    /**
     * Always true, so requestRoute never returns early.
     */
    private boolean isRoutingEnabled()
    {
        return true;
    }

    /**
     * Only the first non-null source is kept; later calls return without touching nodeCache.
     */
    public void setFirstDataSource(GraphSet data_)
    {
        if (firstDataSource != null)
        {
            return;
        }

        firstDataSource = data_;
        nodeCache.setGraph(firstDataSource);
    }

    public void addIncludeFilter(String name_)
    {
        includeFilters.add(name_);
    }

    /**
     * Same set-once rule as setFirstDataSource.
     */
    public void setSecondDataSource(ItemList data_)
    {
        if (secondDataSource != null)
        {
            return;
        }

        secondDataSource = data_;
        nodeCache.setRouteListener(secondDataSource);
    }

    public void setRouteResultListener(OnRouteResultListener listener_)
    {
        routeResultListener = listener_;
    }

    public void addExcludeFilter(String name_)
    {
        excludeFilters.add(name_);
    }

    /**
     * Returns null rather than an empty list when no roles are applied, and that null is passed
     * through to the finder.
     */
    private List getUserRoleKeys()
    {
        if (appliedUserRoles != null && appliedUserRoles.size() > 0)
        {
            List userRoleKeys = new ArrayList<String>();
            for (MPUserRole userRole: (List<MPUserRole>) appliedUserRoles)
            {
                userRoleKeys.add(userRole.getKey());
            }
            return userRoleKeys;
        }
        else
        {
            return null;
        }
    }

    /**
     * The outcome reaches routeResultListener from the background thread, if a listener is set.
     */
    public void requestRoute(final MPPoint origin_, final MPPoint destination_, final String venueName_)
    {
        if (!isRoutingEnabled())
        {
            return;
        }

        ThreadManager.executeInBackground(() -> computeRoute(venueName_, origin_, destination_));
    }

    // The background step of requestRoute (DeferredTask runs it).
    static void routeBetween(RouteCalculator calculator, String venueName_, MPPoint origin_, MPPoint destination_)
    {
        calculator.computeRoute(venueName_, origin_, destination_);
    }

    private void computeRoute(String venueName_, MPPoint origin_, MPPoint destination_)
    {
        // Without a venue there is no graph to search, so origin and destination are joined by a
        // straight route.
        if (venueName_ == null)
        {
            List tmp = new ArrayList<MPPoint>(2);
            tmp.add(origin_);
            tmp.add(destination_);
            if (routeResultListener != null)
            {
                routeResultListener.onRouteResult(buildStraightRoute(tmp, travelMode), null);
            }
            return;
        }

        computeRouteWithData(origin_, destination_, venueName_, getUserRoleKeys(), new OnResultAndDataReadyListener<MPRoute>()
        {
            @Override
            public void onResult(final MPRoute route, final MIError error)
            {
                // The field is read once, so the null check and the call use the same listener
                // even if the field is replaced meanwhile.
                OnRouteResultListener trl = routeResultListener;
                if (trl != null)
                {
                    // computeRouteWithData only ever passes a null error, so every graph outcome
                    // reaches this branch; a null route is paired with the off-network routing
                    // error.
                    if (error == null)
                    {
                        trl.onRouteResult(route, route != null ? null : new MIError(MIError.ROUTING_OFF_NETWORK_CANNOT_CREATE_INTERNAL_ROUTE));
                    }
                }
            }
        });
    }

    /**
     * Snaps both points onto their nearest edges and finds a node path between the closest
     * endpoints of those edges. It then trims or extends the first and last edges so the route
     * starts and ends at the snapped points rather than at graph nodes.
     */
    private void computeRouteWithData(final MPPoint origin_, final MPPoint destination_, final String venueName_,
                                      final List useRoles, final OnResultAndDataReadyListener listener_)
    {
        final RouteSegment tStartEdge = nodeCache.findNearestEdge(origin_, venueName_, useRoles);
        final RouteSegment tDstEdge = nodeCache.findNearestEdge(destination_, venueName_, useRoles);

        // A point with no nearby edge yields a null route, which computeRoute turns into the
        // off-network error.
        if (tStartEdge == null || tDstEdge == null)
        {
            listener_.onResult(null, null);
            return;
        }

        // The search runs from node to node, so each point is tied to the endpoint of its edge
        // that lies closest to it.
        MPNodeData tStartNode = tStartEdge.findNearestEndpoint(origin_);
        MPNodeData tDstNode = tDstEdge.findNearestEndpoint(destination_);

        List<MPNodeData> tNodePath = nodeCache.getRoutePath(tStartNode.nodeId, tDstNode.nodeId, venueName_, includeFilters, excludeFilters, useRoles);
        // null means the finder found no path between the two nodes.
        if (tNodePath == null)
        {
            listener_.onResult(null, null);
            return;
        }

        List<RouteSegment> tEdgePath = nodeCache.resolvePath(tNodePath);

        MPLatLng            tNewStartLatLng = nodeCache.projectOntoEdge(origin_, tStartEdge);
        MPRouteCoordinate   tNewStartSnappedCoord = new MPRouteCoordinate();

        tNewStartSnappedCoord.setLat(tNewStartLatLng.getLat());
        tNewStartSnappedCoord.setLng(tNewStartLatLng.getLng());
        tNewStartSnappedCoord.setFloorIndex(tStartNode.coordinate.getFloorIndex());
        tNewStartSnappedCoord.setFloorName(tStartNode.coordinate.getFloorName());

        // This is the distance in meters from the snapped origin to tStartNode, the stretch of
        // tStartEdge the route must add or skip.
        float tStartEdgeWeight = (float)GeoMath.distanceInMeters(tNewStartLatLng, tStartNode.coordinate.getLatLng());

        if (tEdgePath.get(0) == null)
        {
            listener_.onResult(null, null);
            return;
        }

        // If the path leaves tStartNode along another edge, the route must first cover the stretch
        // of tStartEdge from the snapped point. A copy of that edge with that stretch as its
        // weight is prepended, along with a node at the snapped point. Otherwise the path already
        // runs along tStartEdge past the origin, so its first edge shrinks by the stretch: a 10 m
        // edge with the origin snapped 4 m from tStartNode becomes 6 m.
        if (tStartEdge.segmentIndex != tEdgePath.get(0).segmentIndex)
        {
            RouteSegment tNewStartEdge = new RouteSegment(tStartEdge);

            tNewStartEdge.weight = tStartEdgeWeight;
            tEdgePath.add(0, tNewStartEdge);

            // Insert a node with the new snapped location at beginning of the nodepath.
            MPNodeData tNewStartNode = new MPNodeData();

            tNewStartNode.coordinate = tNewStartSnappedCoord;
            // nodeId -1 marks a node created at a snapped point rather than one taken from the
            // graph.
            tNewStartNode.nodeId = -1;
            tNodePath.add(0, tNewStartNode);
        }
        else
        {
            RouteSegment tNewStartEdge = new RouteSegment(tEdgePath.get(0));

            tNewStartEdge.segmentIndex = tStartEdge.segmentIndex;
            tNewStartEdge.weight = tEdgePath.get(0).weight - tStartEdgeWeight;
            tEdgePath.set(0, tNewStartEdge);

            MPNodeData tNewStartNode = new MPNodeData();

            tNewStartNode.coordinate = tNewStartSnappedCoord;
            tNewStartNode.nodeId = -1;
            tNodePath.set(0, tNewStartNode);
        }

        // Handle destination
        MPLatLng            tDestLatLng = nodeCache.projectOntoEdge(destination_, tDstEdge); // Destination is always projected onto the edge
        MPRouteCoordinate   tNewDestSnappedCoord = new MPRouteCoordinate();

        tNewDestSnappedCoord.setLat(tDestLatLng.getLat());
        tNewDestSnappedCoord.setLng(tDestLatLng.getLng());
        tNewDestSnappedCoord.setFloorIndex(tDstNode.coordinate.getFloorIndex());
        tNewDestSnappedCoord.setFloorName(tDstNode.coordinate.getFloorName());

        // This is the distance from the snapped destination to tDstNode, the stretch of tDstEdge
        // at the end of the route.
        float tDstEdgeWeight = (float)GeoMath.distanceInMeters(tDestLatLng, tDstNode.coordinate.getLatLng());

        int tDstIdx = tEdgePath.size() - 1;
        int tDstNodeIdx = tNodePath.size() - 1;

        MPNodeData tNewDstNode = new MPNodeData();

        tNewDstNode.coordinate = tNewDestSnappedCoord;
        tNewDstNode.nodeId = -1;

        // The new final edge runs from tDstNode to the snapped destination; the else branch below
        // rewires its first endpoint.
        RouteSegment tNewDstEdge = new RouteSegment(tDstEdge);

        tNewDstEdge.endpoints[0] = tDstNode;
        tNewDstEdge.endpoints[1] = tNewDstNode;
        tNewDstEdge.weight = tDstEdgeWeight;

        // Mirrors the start case. If the last edge differs, the stretch is appended. If it is the
        // same edge, it is shortened and now starts at the node before it: a 12 m last edge with
        // the destination snapped 5 m short of tDstNode becomes 7 m.
        if (tDstEdge.segmentIndex != tEdgePath.get(tDstIdx).segmentIndex)
        {
            tEdgePath.add(tNewDstEdge);
            tNodePath.add(tNewDstNode);
        }
        else
        {
            tNewDstEdge.endpoints[0] = tNodePath.get(tDstNodeIdx - 1);
            tNewDstEdge.weight = tEdgePath.get(tDstIdx).weight - tDstEdgeWeight;
            tEdgePath.set(tDstIdx, tNewDstEdge);
            tNodePath.set(tDstNodeIdx, tNewDstNode);
        }

        // Generate steps and legs and return the route.
        List steps = buildSteps(tNodePath, tEdgePath);
        listener_.onResult(new MPRoute(buildLegs(steps)), null);
    }

    /**
     * Walks the node path three nodes at a time, treating edge i as the edge entering node j and
     * edge j as the edge leaving it. A step is cut at node j whenever the turn there is not
     * straight or the two edges differ in type or label. A step sums edge weights as distance and
     * edge index values as extra time, and its duration is distance times 10/14 plus that time, so
     * 14 and 2 give 12.
     */
    private List buildSteps(List<MPNodeData> nodePath_, List<RouteSegment> edgePath_)
    {
        if (nodePath_ == null)
        {
            return null;
        }

        // computeRouteWithData always passes an edge path; the fallback rebuilds one from the
        // nodes.
        List<RouteSegment> tResolvedPath = edgePath_ == null ? nodeCache.resolvePath(nodePath_) : edgePath_;

        if (tResolvedPath == null)
        {
            return null;
        }

        List<MPRouteStep> tSteps = new ArrayList<>();
        List<String>      tHwSteps = new ArrayList<>();
        List<String>      tAbSteps = new ArrayList<>();

        // These lists hold each edge's type and label, in edge order, for the pairwise comparisons
        // below.
        for (int n = 0, N = tResolvedPath.size(); n < N; ++n)
        {
            tHwSteps.add(tResolvedPath.get(n).type);
            tAbSteps.add(tResolvedPath.get(n).label);
        }

        float              tStepDist = 0;        // Current distance for the step being constructed
        float              tStepTime = 0;        // Current time needed for the step being constructed

        MPRouteStep tRouteStep = new MPRouteStep();
        tRouteStep.setManeuver("straight");

        // Two nodes mean a single edge, so one step covers it and the loop is skipped.
        if (nodePath_.size() > 2)
        {
            for (int i = 0, j = 1, k = 2; i < nodePath_.size() - 2; ++i, ++j, ++k)
            {
                MPRouteCoordinate tLoc3 = nodePath_.get(i).coordinate;
                MPRouteCoordinate tLoc2 = nodePath_.get(j).coordinate;
                MPRouteCoordinate tLoc1 = nodePath_.get(k).coordinate;

                // Arguments go in path order: node i, the turn node j, then node k.
                float turnAngle = turnAngle(tLoc3, tLoc2, tLoc1);
                String maneuver = MPManeuver.getManeuver(turnAngle);

                boolean tHighway = tHwSteps.get(i).equalsIgnoreCase(tHwSteps.get(j));
                boolean tLabel = tAbSteps.get(i).equalsIgnoreCase(tAbSteps.get(j));

                tRouteStep.addGeometry(tLoc3);
                tStepDist += tResolvedPath.get(i).weight;
                tStepTime += tResolvedPath.get(i).index;

                // Different connections or different endpoints -> make split
                if (!maneuver.equalsIgnoreCase("straight") || !tHighway || !tLabel)
                {
                    // The turn node closes this step, and the next iteration adds it again as the
                    // first point of the next step.
                    tRouteStep.addGeometry(tLoc2);

                    tRouteStep.setDistanceProperty(new MPRouteProperty(tStepDist, null, null));
                    // Intermediate steps use the unrounded distance; only the final step below is
                    // rounded.
                    tRouteStep.setDurationProperty(new MPRouteProperty(tStepDist * (10f / 14f) + tStepTime, null, null));
                    tRouteStep.setHighway(tHwSteps.get(i));
                    tRouteStep.setAbutters(tAbSteps.get(i));
                    tRouteStep.setTravelMode("WALKING");
                    tRouteStep.setManeuver(maneuver);

                    tSteps.add(tRouteStep);
                    tRouteStep = new MPRouteStep();
                    tStepDist = 0;
                    tStepTime = 0;
                }

                // Last leg
                if (k == (nodePath_.size() - 1))
                {
                    // At the final triple, the last edge and the two remaining nodes join the open
                    // step, which is completed after the loop.
                    tRouteStep.addGeometry(tLoc2);
                    tStepDist += tResolvedPath.get(j).weight;
                    tStepTime += tResolvedPath.get(j).index;
                    tRouteStep.addGeometry(tLoc1);
                }
            }

        }
        else
        {
            tRouteStep.addGeometry(nodePath_.get(0).coordinate);
            tStepDist += tResolvedPath.get(0).weight;
            tStepTime += tResolvedPath.get(0).index;
            tRouteStep.addGeometry(nodePath_.get(1).coordinate);
        }

        int idx = tResolvedPath.size() - 1;

        int originRounding = Math.round(tStepDist);
        // Rounding can give 0, for example from 0.3, which is raised to 1; the duration below uses
        // this rounded value.
        originRounding = Math.max(1, originRounding); // Distance is at least 1
        tRouteStep.setDistanceProperty(new MPRouteProperty(originRounding, null, null));
        tRouteStep.setDurationProperty(new MPRouteProperty(originRounding * (10f / 14f) + tStepTime, null, null));
        // The final step takes the type and label of the last edge.
        tRouteStep.setHighway(tHwSteps.get(idx));
        tRouteStep.setAbutters(tAbSteps.get(idx));
        tRouteStep.setTravelMode("WALKING");
        tRouteStep.setManeuver(MPManeuver.getManeuver(0));

        tSteps.add(tRouteStep);
        return tSteps;
    }

    /**
     * Returns h2 minus h1, shifted into the 0 to 360 range by one addition or subtraction of 360:
     * headings 350 then 10 give -340, which is returned as 20.
     */
    private float turnAngle(MPRouteCoordinate location1_,
                            MPRouteCoordinate location2_,
                            MPRouteCoordinate location3_)
    {
        // The angle is between the two heading vectors loc2 -> loc3 and loc1 -> loc2
        double h1 = location1_.bearing(location2_);
        double h2 = location2_.bearing(location3_);

        double delta = h2 - h1;

        return delta > 360 ? (float)(delta - 360) : (delta < 0 ? (float)(delta + 360) : (float)delta);
    }

    /**
     * Splits the steps into legs, starting a new leg when a step's label differs from the previous
     * step's, or when a step changes floor on a different segment type. Some u-turn steps are
     * dropped. Each leg then gets start and end locations and the totals of its steps' distance
     * and duration.
     */
    private List buildLegs(List<MPRouteStep> steps_)
    {
        Pattern tStepTypePattern = MPConstants.STEP_TYPE_PATTERN;

        List<MPRouteLeg> routeLegs = new ArrayList<>();
        MPRouteLeg       tTmpLeg = new MPRouteLeg();
        List<MPRouteStep> steps = tTmpLeg.getSteps();

        MPRouteStep tNextStep;
        MPRouteStep tPrevStep;
        MPRouteStep tStep;

        for (int i = 0, j = 1, N = steps_.size(); i < N; ++i, ++j)
        {
            tStep = steps_.get(i);

            // Past the end of the list, a blank step with an empty highway serves as the next
            // step, so the u-turn test has a value to match.
            tNextStep = (j >= N) ? new MPRouteStep() : steps_.get(j);
            if (j >= N)
            {
                tNextStep.setHighway("");
            }

            tPrevStep = (steps.size() > 0) ? (MPRouteStep) Helpers.getItem(1, steps) : tStep;
            String  tManeuver = tStep.getManeuver();

            // Step is new leg if: to/from not aligned, to/from floor not aligned
            if ((steps.size() != 0
                && !tStep.getAbutters().equalsIgnoreCase(tPrevStep.getAbutters()))
                || (tStep.getStartPoint().getFloorIndex() != tStep.getEndPoint().getFloorIndex()
                    && !tStep.getHighway().equals(tPrevStep.getHighway())))
            {
                // The current leg is closed and this step opens the next one.
                routeLegs.add(tTmpLeg);
                tTmpLeg = new MPRouteLeg();
                steps = tTmpLeg.getSteps();

                steps.add(tStep);
                continue;
            }

            // Skip u-turns whose neighbouring steps match the step type pattern
            if (tManeuver != null && tManeuver.contains("uturn")
                && !tStepTypePattern.matcher(tStep.getHighway()).matches()
                && tStepTypePattern.matcher(tNextStep.getHighway()).matches()
                && tStepTypePattern.matcher(tPrevStep.getHighway()).matches())
            {
                // A u-turn is dropped only when its own type fails STEP_TYPE_PATTERN while the
                // steps on both sides match it.
                continue;
            }
            tTmpLeg.getSteps().add(tStep);
        }
        // The leg still open after the loop is added here.
        routeLegs.add(tTmpLeg);

        for (MPRouteLeg leg : routeLegs)
        {
            List addedSteps = leg.getSteps();

            double legDurationSum = 0;
            double legDistanceSum = 0;

            for (Object addedStep : addedSteps)
            {
                MPRouteStep step = (MPRouteStep)addedStep;

                legDistanceSum += step.getDistance();
                legDurationSum += step.getDuration();
            }

            // Totals are rounded to whole units, with distance raised to at least 1, so 0.4
            // becomes 1.
            float legDistance = Math.round(legDistanceSum);
            // Legs always have a distance of at least 1
            legDistance = Math.max(1L, legDistance);
            float legDuration = Math.round(legDurationSum);

            leg.setStartLocation(new MPRouteCoordinate(((MPRouteStep)addedSteps.get(0)).getStartPoint()));
            leg.setEndLocation(new MPRouteCoordinate(((MPRouteStep)Helpers.getItem(1, addedSteps)).getEndPoint()));
            leg.setDistance(new MPRouteProperty(legDistance, "", null));
            leg.setDuration(new MPRouteProperty(legDuration, "", null));
        }

        return routeLegs;
    }

    /**
     * Builds a one-leg, one-step route straight from the first point to the second; fewer than two
     * points give null.
     */
    private MPRoute buildStraightRoute(List<MPPoint> points_, String travelMode_)
    {
        // There must be an origin and a destination to build a route
        if (points_ == null || points_.size() < 2)
        {
            return null;
        }

        MPPoint tOrigin = points_.get(0);
        MPPoint tDest   = (MPPoint) Helpers.getItem(1, points_);

        MPRouteCoordinate tStartLoc = new MPRouteCoordinate(tOrigin);
        MPRouteCoordinate tEndLoc   = new MPRouteCoordinate(tDest);

        ArrayList<MPRouteCoordinate> tGeo = new ArrayList<>(2);
        tGeo.add(tStartLoc);
        tGeo.add(tEndLoc);

        MPRouteStep tStep = new MPRouteStep();

        tStep.setGeometry(tGeo);
        tStep.setStartLocation(tStartLoc);
        tStep.setEndLocation(tEndLoc);
        tStep.setTravelMode(travelMode_);
        tStep.setHighway("residential");

        ArrayList<MPRouteStep> tRouteSteps = new ArrayList<>();
        tRouteSteps.add(tStep);

        // Speed is the float value of 1.4 widened to double for WALKING, and 14 otherwise;
        // duration is distance over speed, so 70 m walking gives about 50.
        double tDistance = tOrigin.distanceTo(tDest);
        double tSpeed = travelMode_.equalsIgnoreCase("WALKING")
                            ? 1.399999976158142
                            : 14.0;

        List<MPRouteLeg> tRouteLegs = new ArrayList<>();
        tRouteLegs.add(new MPRouteLeg((float)tDistance, (float)(tDistance / tSpeed),
                                      tOrigin, tDest, tRouteSteps));

        return new MPRoute(tRouteLegs);
    }

    /**
     * Returns the graph nodes for locationId as EntryPoints, keeping those whose mask matches the
     * traversal direction. If none match, it falls back to the nodes allowed for that direction.
     * It returns null when lookupNodes returns null, and an empty list when neither pass keeps a
     * node.
     */
    public List findNearbyNodes(String locationId, String traversalDirection)
    {
        int tTraversalDirection = MPTravelMode.toVehicle(traversalDirection);

        List<EntryPoint> tResultingEntryPoints = new ArrayList<>();
        List<MPNodeData> tEntryNodes = nodeCache.lookupNodes(locationId);

        if (tEntryNodes == null)
            return null;

        for (MPNodeData node : tEntryNodes)
        {
            if (!node.matchesMask(tTraversalDirection))
                continue;

            tResultingEntryPoints.add(
                    new EntryPoint(
                            node.nodeId,
                            node.getAttribute(QuadaRix.getLanguage()),
                            node.restrictionFlags,
                            new MPPoint(node.coordinate.latitude, node.coordinate.longitude, node.coordinate.getFloorIndex())
                    )
            );
        }

        // This fallback pass runs only when the mask test kept no node.
        if (tResultingEntryPoints.size() == 0)
        {
            for (MPNodeData node : tEntryNodes)
            {
                if (!node.isAllowedFor(tTraversalDirection))
                    continue;

                tResultingEntryPoints.add(
                        new EntryPoint(
                                node.nodeId,
                                node.getAttribute(QuadaRix.getLanguage()),
                                node.restrictionFlags,
                                new MPPoint(node.coordinate.latitude, node.coordinate.longitude, node.coordinate.getFloorIndex())
                        )
                );
            }
        }

        return tResultingEntryPoints;
    }
}
