/*
 * Holds the data for one piece of a route together with its two endpoint nodes, the start and then
 * the end. A copy gets its own node list and endpoint array but shares the edge and the node
 * objects. findNearestEndpoint picks whichever endpoint lies closer in meters to a given point.
 */
package com.quadarix.core;

import com.mapspeople.micommon.MIEdge;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for storing the subpath of a route
 *
 */
class RouteSegment {
    float weight;

    int waitTime;

    String label;
    String type;

    int index;

    int segmentIndex;

    List nodes = new ArrayList<>();

    private MIEdge edge;

    /**
     * Slot 0 is the start and slot 1 the end, as getStart and getEnd read them; both stay null
     * until set.
     */
    MPNodeData[] endpoints = new MPNodeData[2];

    public RouteSegment() {
        index = 0;
    }

    /**
     * Copy constructor.
     */
    public RouteSegment(RouteSegment rhs) {
        // A copy's segmentIndex is reset to -1 rather than copied.
        this.segmentIndex = -1;
        this.weight = rhs.weight;
        this.waitTime = rhs.waitTime;
        this.label = rhs.label;
        this.type = rhs.type;
        this.index = rhs.index;
        this.edge = rhs.edge;

        if (null != rhs.nodes)
                this.nodes.addAll(rhs.nodes);

        // clone copies the array, not the MPNodeData objects, so replacing a slot in the copy
        // leaves the source alone while edits to a node are seen by both.
        this.endpoints = rhs.endpoints.clone();
    }

    public MPNodeData findNearestEndpoint(final MPPoint fromPoint) {
        if (null == endpoints)
            return null;

        double nearestDistance = Double.MAX_VALUE;
        MPNodeData nearestEndpoint = null;

        for (MPNodeData endpoint : this.endpoints) {
            // An endpoint without a coordinate makes the whole lookup return null, even when the
            // other endpoint has one.
            if (endpoint.coordinate == null)
                return null;

            double distanceToEndpoint = GeoMath.distanceInMeters(endpoint.coordinate.getLatLng(), fromPoint.getLatLng());
            // Strict less-than keeps the start when both endpoints are equally far away.
            if (distanceToEndpoint < nearestDistance) {
                nearestDistance = distanceToEndpoint;
                nearestEndpoint = endpoint;
            }
        }

        return nearestEndpoint;
    }

    public MPNodeData getStart() {
        if (null != endpoints && endpoints.length >= 2)
            return endpoints[0];

        return null;
    }

    public MPNodeData getEnd() {
        if (null != endpoints && endpoints.length >= 2)
            return endpoints[1];

        return null;
    }
}
