/*
 * Wraps route finding over a graph set. setGraph hands the graph to the static initializer of
 * RouteFinder, getRoutePath builds and reuses a RouteFinder for a start id and transition count,
 * and resolvePath turns a found path into edges using that same finder. To snap a point to the
 * graph, findNearestNodes picks the closest nodes on the point's floor from the node cache of
 * RouteFinder, findNearestEdge picks the closest edge among those nodes, and projectOntoEdge
 * places the point on that edge.
 */
package com.quadarix.core;

import com.quadarix.core.models.MPLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class RouteFinder2 {

    GraphSet graphIndex;
    int cachedLimit;
    String cachedKey;
    ItemList routeListener;
    RouteFinder index;
    MPFastSphericalUtils sphericalUtils = new MPFastSphericalUtils(0);

    public RouteFinder2() {
    }

    public void setGraph(GraphSet graphSet) {
        this.graphIndex = graphSet;
        RouteFinder.initialize(this.graphIndex);
    }

    public void setRouteListener(ItemList listener) {
        routeListener = listener;
    }

    public List getRoutePath(int numTransitions, int mode, String startLocId, List startPoints, List endPointIds, List preferredCategories) {
        // The finder is rebuilt only when the transition count or start id changes; other
        // arguments are ignored while it is cached. cachedLimit and cachedKey record the values
        // the current finder was built with.
        if (index == null || cachedLimit != numTransitions || !Objects.equals(cachedKey, startLocId)) {
            index = new RouteFinder(numTransitions, startLocId, startPoints, endPointIds, preferredCategories);
            cachedLimit = numTransitions;
            cachedKey = startLocId;
        }
        return index.getPath(mode);
    }

    public List findNearestNodes(MPPoint point, String graphKey, int limit, List preferredCategories) {
        int floor = point.getFloorIndex();

        // Returns null when the graph key is unknown or when the node cache has no array for it.
        if (graphIndex.findGraph(graphKey) != null) {
            List<MPNodeData> result = new ArrayList<>();
            List<Double> distances = new ArrayList<>();

            MPLatLng latlng = point.getLatLng();
            double lat = latlng.getLat();
            double lng = latlng.getLng();
            // The reference latitude is set to the query point before any squared distance is
            // computed.
            sphericalUtils.updateReferenceLatitude(lat);
            MPNodeData[] specials;
            specials = (MPNodeData[]) RouteFinder.getNodeCache().get(graphKey);
            if (specials == null) {
                return null;
            }

            for (MPNodeData nd : specials) {
                if (nd != null) {
                    MPRouteCoordinate coord = nd.coordinate;
                    if ((int) coord.getFloorIndex() == floor) {
                        // Keeps result sorted by ascending squared distance and no longer than
                        // limit. A node is inserted before the first larger distance; if none is
                        // larger, it is appended only while the list is not full. With limit 2 and
                        // distances 1 and 4, a node at 3 goes to index 1 and the node at 4 is
                        // dropped; a node at 5 is skipped.
                        boolean isValid = distances.size() < limit;
                        double distance = sphericalUtils.sqrDistance(lat, lng, coord.latitude, coord.longitude);
                        int i = 0;
                        for (double escape : distances) {
                            if (distance < escape || result.isEmpty()) {
                                isValid = true;
                                break;
                            }
                            ++i;
                        }
                        if (isValid) {
                            distances.add(i, distance);
                            result.add(i, nd);
                            // At most one extra entry can exist here, so removing the last one
                            // restores the limit.
                            if (result.size() > limit) {
                                distances.remove(distances.size() - 1);
                                result.remove(result.size() - 1);
                            }
                        }
                    }
                }
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Returns null before any getRoutePath call has built a finder, or when the path is empty.
     */
    public List resolvePath(List path) {
        if (index != null && !path.isEmpty()) {
            return index.getPathEdges(path);
        }
        return null;
    }

    public RouteSegment findNearestEdge(MPPoint point, String graph, List preferredCategories) {
        // Only the edges of the ten nearest nodes on the point's floor are checked; the result is
        // null when no nodes can be looked up.
        List<MPNodeData> nodes = findNearestNodes(point, graph, 10, preferredCategories);
        if (nodes == null) {
            return null;
        }

        RouteSegment result = null;

        double minSqrDistance = Double.MAX_VALUE;
        double sqrDistance;
        MPLatLng a;
        MPLatLng b;
        for (MPNodeData nodeChunk : nodes) {
            for (RouteSegment edge : nodeChunk.edgesList) {
                a = edge.getStart().coordinate.getLatLng();
                b = edge.getEnd().coordinate.getLatLng();
                sqrDistance = GeoUtils.distanceToSegment(point.getLatLng(), a, b);
                // The strict comparison keeps the first edge seen among edges at equal distance.
                if (minSqrDistance > sqrDistance) {
                    minSqrDistance = sqrDistance;
                    result = edge;
                }
            }
        }
        return result;
    }

    public MPLatLng projectOntoEdge(MPPoint point, RouteSegment edge) {
        MPLatLng start = edge.getStart().coordinate.getLatLng();
        MPLatLng end = edge.getEnd().coordinate.getLatLng();
        return GeoUtils2.projectOntoSegment(point.getLatLng(), start, end);
    }

    public List lookupNodes(String graph) {
        return RouteFinder.getSpecialNodes(graph);
    }
}
