/*
 * Public mutable fields. leg and step start at -1, meaning not set, and projection starts as null.
 */
package com.quadarix.core;

import com.quadarix.core.models.MPLatLng;

/**
 * Where a point meets a route: the leg, the step and the point projected onto the route.
 */
public class MPRouteSegmentPath {
    public int leg = -1;
    public int step = -1;
    public MPLatLng projection;
}
