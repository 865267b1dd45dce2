/*
 * Finds least-time routes through indoor graphs with a Dijkstra search run outward from the target
 * node. The static initialize must run first: it turns each graph's edge headers into node and
 * edge arrays with undirected adjacency lists, records nodes that carry restrictions, and sets
 * ready; before that, or for an unknown graph id, the constructor returns with no states. A
 * finished search leaves one SearchNode per node holding its cost to the target and the next hop
 * toward it, which getPath and getPathEdges follow from a chosen start. Ids at or past a graph's
 * array length are looked up in per-graph override SparseArrays instead.
 */
package com.quadarix.core;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

final class RouteFinder {

    // RouteFinder specific static caches
    private static GraphSet graphSource;
    /**
     * Keyed by graph id: nodeCache holds MPNodeData arrays indexed by node id, edgeCache
     * RouteSegment arrays indexed by edge id, specialNodes lists of restricted nodes; initialize
     * replaces all three.
     */
    private static HashMap nodeCache;
    private static HashMap edgeCache;
    private static HashMap specialNodes;

    /**
     * Per graph id, a SparseArray of extra nodes or edges whose ids start at the base array's
     * length.
     */
    private static final HashMap edgeOverrides = new HashMap();
    private static final HashMap nodeOverrides = new HashMap();

    private static boolean ready = false;

    /**
     * Stays null if the constructor returned early, in which case getPath returns null.
     */
    private SearchNode[] states = null;
    private int endId = -1;

    private long startTime;

    /**
     * Orders states by accumulated cost; compareStates exposes the same ordering.
     */
    private static int compareByCost( SearchNode a, SearchNode b ) {
        return Double.compare( a.cost, b.cost );
    }

    public static int compareStates( SearchNode a, SearchNode b ) {
        return compareByCost( a, b );
    }

    /**
     * target and every neighbor id index the states array directly, so they must lie below the
     * node count plus the number of node overrides.
     */
    public RouteFinder( int target, String graphId, List transportTypes, List constraints, List selectedHandicaps ) {

        GraphSet ns = graphSource;

        // Nothing to do until the graphs have been initialized
        if( !ready || !nodeCache.containsKey( graphId ) || ns == null )
            return;

        RouteSegment[] edges = (RouteSegment[])edgeCache.get( graphId );
        MPNodeData[] nodes = (MPNodeData[])nodeCache.get( graphId );

        // Check for cache overrides
        SparseArray cachedEdgeOverrides = (SparseArray)edgeOverrides.get( graphId );
        SparseArray cachedNodeOverrides = (SparseArray)nodeOverrides.get( graphId );

        // These lengths split ids: below them the base arrays and GraphData answer, at or above
        // them the override SparseArrays do.
        int offsetNodes = nodes.length;
        int offsetEdges = edges.length;
        
        // number of RouteFinder nodes. Default node count plus number 
        // of node overrides
        int search_count = nodes.length + ( cachedNodeOverrides == null ? 0 : cachedNodeOverrides.size() );

        // With 50 base nodes and 3 node overrides there are 53 states, ids 50 to 52 served by the
        // override array.
        SearchNode[] searchNodes = new SearchNode[search_count];
        GraphData graph = ns.findGraph( graphId );

        PriorityQueue queue = new PriorityQueue( 128, new CostComparator() );

        startTime = 0L;

        states = searchNodes;
        endId = target;

        // Initialize our RouteFinder nodes
        for( int i = 0; i < search_count; ++i ) {

            searchNodes[i] = new SearchNode();
            searchNodes[i].index = i;
            searchNodes[i].startNode = getNode( nodes, cachedNodeOverrides, offsetNodes, i );
        }

        // Determine if stairs are among the transport types
        boolean hasStairs = transportTypes.contains( "steps" ) || transportTypes.contains( "ladder" ) || transportTypes.contains( "escalator" ) ? true : false;

        // Have target state with 0 cost
        SearchNode targetState = searchNodes[target];
        // Starting from the target makes every cost a time to reach the target and every
        // predecessor point toward it; the target points at itself to end that chain.
        targetState.cost = 0.0d;
        targetState.prevIndex = target;

        queue.add( targetState );

        // Each pass settles the cheapest queued state, so at most one pass per state is needed.
        for( int i = 0; i < search_count; ++i ) {

            if( queue.size() == 0 )
                break;

            SearchNode polled = (SearchNode)queue.poll();
            int smallest = polled != null ? polled.index : -1;

            if( smallest < 0 )
                break;

            SearchNode current = searchNodes[smallest];

            // When the cheapest queued state still holds Double.MAX_VALUE nothing cheaper remains,
            // so the search stops.
            if( current.cost == Double.MAX_VALUE )
                break;

            // Flag the node as visited
            current.visited = true;
            // Slots that no edge referenced stay null in initialize, so such a node has no
            // neighbors to relax.
            MPNodeData n = getNode( nodes, cachedNodeOverrides, offsetNodes, smallest );

            if( n != null ) {

                int node_neighbor_count = n.toNodesIds.size();

                // Go through all neighbors of the current node
                for( int j = 0; j < node_neighbor_count; ++j ) {

                    // toNodesIds and viaEdgesIds are parallel: the j-th neighbor is reached over
                    // the j-th edge.
                    int neighbor = n.toNodesIds.get( j );
                    int edge = n.viaEdgesIds.get( j );

                    // How is the state of the neighboring node...?
                    SearchNode neighborState = searchNodes[neighbor];

                    // Blocked nodes are treated as visited
                    if( isNodeBlocked( neighborState.index, selectedHandicaps, graph, offsetNodes ) )
                        neighborState.visited = true;

                    // check if edge is blocked > skip
                    if( isEdgeBlocked( edge, selectedHandicaps, graph, offsetEdges ) )
                        continue;

                    // Cost is a time: distance divided by the speed MPHighway gives for the edge
                    // type, so 30 over a speed of 1.5 is 20.
                    double edgeDistance = getEdgeDistance( edge, graph, offsetEdges, cachedEdgeOverrides );
                    String edgeLabel = getEdgeType( edge, graph, offsetEdges, cachedEdgeOverrides );
                    double speed = MPHighway.toSpeed( getEdgeType( edge, graph, offsetEdges, cachedEdgeOverrides ) ) * 1.0d;
                    double timeToCross = edgeDistance / speed;
                    // Node and edge wait times are whole numbers, summed and added only when
                    // positive.
                    int waitTime = getWaitTime( neighbor, graph, offsetNodes, cachedNodeOverrides ) + getEdgeWeight( edge, graph, offsetEdges, cachedEdgeOverrides );

                    // Override nodes report an empty type, so they never get the gate penalties
                    // below.
                    String nodeLabel = getNodeType( neighbor, graph, offsetNodes );

                    boolean excluded = false;

                    // Any constraint equal to the edge type excludes that edge entirely.
                    for( Object c : constraints ) {

                        if( edgeLabel.equals( c ) ) {
                            // Edge type is excluded, skip this neighbor
                            excluded = true;
                            break;
                        }
                    }

                    if( excluded )
                        continue;

                    // Extra cost for passing gates
                    if( nodeLabel.equals( "gate" ) )
                        timeToCross += 2.0d;
                    else if( nodeLabel.equals( "gateElevator" ) )
                        timeToCross += 20.0d;

                    // Big penalty for stair-type edges when stairs are among the transport types
                    if( hasStairs && ( edgeLabel.equals( "steps" ) || edgeLabel.equals( "ladder" ) || edgeLabel.equals( "escalator" ) ) ) {
                        timeToCross += 300.0d;
                    }
                    // With no stair type in transportTypes, wheelchair lift and ramp edges get the
                    // 300 penalty instead; a 20-unit ramp edge then costs 320.
                    if( !hasStairs && ( edgeLabel.equals( "wheelchairlift" ) || edgeLabel.equals( "wheelchairramp" ) ) ) {
                        timeToCross += 300.0d;
                    }

                    if( waitTime > 0 )
                        timeToCross += waitTime;

                    // Visited states are final and never lowered. The neighbor is reached through
                    // current, so endNode stores current's node, which is the next hop toward the
                    // target when walking from this neighbor.
                    if( !neighborState.visited && neighborState.cost > current.cost + timeToCross ) {

                        neighborState.cost = current.cost + timeToCross;
                        neighborState.prevIndex = smallest;
                        neighborState.endNode = getNode( nodes, cachedNodeOverrides, offsetNodes, smallest );
                        // heapIndex holds the id of the edge used, and edge holds its
                        // RouteSegment.
                        neighborState.heapIndex = edge;
                        neighborState.edge = getEdge( edges, cachedEdgeOverrides, offsetEdges, edge );

                        // Java's PriorityQueue does not re-sort an element already in the queue,
                        // so it is removed and re-added to reflect the lowered cost.
                        queue.remove( neighborState );
                        queue.add( neighborState );
                    }
                }
            }
        }
    }

    /**
     * Edge wait time comes from the override segment or from the graph, depending on the id range.
     */
    private int getEdgeWeight( int edge, GraphData graph, int graphCount, SparseArray cache ) {
        if( edge >= graphCount )
            return ((RouteSegment)cache.get( edge )).waitTime;

        return graph.getEdgeWaitTime( edge );
    }

    private int getWaitTime( int node, GraphData graph, int graphCount, SparseArray cache ) {
        if( node >= graphCount )
            return ((MPNodeData)cache.get( node )).waitTime;

        return graph.getNodeWaitTime( node );
    }

    /**
     * Call before any search; calling again rebuilds all caches from the new GraphSet.
     */
    public static void initialize( GraphSet gs ) {

        graphSource = gs;
        GraphData[] graphs = gs.getGraphs();

        int count = graphs != null ? graphs.length : 0;
        nodeCache = new HashMap( count );
        edgeCache = new HashMap( count );
        specialNodes = new HashMap();

        if( graphs != null ) {

            for( GraphData graph : Collections.synchronizedList( Arrays.asList( graphs ) ) ) {

                int numNodes = graph.getNodeData().length;
                MPNodeData[] nodes = new MPNodeData[numNodes];
                RouteSegment[] edges = new RouteSegment[graph.getEdgeData().length];

                ArrayList nodeArray = new ArrayList();

                // An edge header lists vertex ids, and each consecutive pair becomes one link
                // added to both endpoints in both directions, so vertices [3, 7, 9] link 3 with 7
                // and 7 with 9.
                int edgeCount = graph.getEdgeData().length;
                for( int i = 0; i < edgeCount; ++i ) {

                    int[] vertices = graph.getEdgeHeader( i );

                    RouteSegment rs = new RouteSegment();
                    edges[i] = rs;

                    rs.endpoints = new MPNodeData[vertices.length];
                    rs.segmentIndex = i;
                    rs.label = graph.getContext( i );
                    rs.nodes = graph.getEdgeRestrictions( i );
                    rs.weight = graph.getDistance( i );
                    rs.type = graph.getHighway( i );
                    rs.waitTime = graph.getEdgeWaitTime( i );

                    for( int l = 0, size = vertices.length - 1; l < size; l++ ) {

                        int fn = vertices[l];
                        int tn = vertices[l + 1];

                        // A pair whose first id is past the node count is skipped, and its
                        // endpoint slots stay null.
                        if( fn <= numNodes - 1 ) {

                            MPNodeData n = nodes[fn];
                            if( n == null ) {
                                n = new MPNodeData();
                                nodes[fn] = n;
                            }

                            // These fields are rewritten whenever the node appears on another
                            // link, from the same graph data.
                            n.nodeId = fn;
                            n.name = graph.getFloorName( fn );
                            n.restrictionFlags = graph.getBoundaryCode( fn );
                            n.restrictions = graph.getNodeRestrictions( fn );
                            n.waitTime = graph.getNodeWaitTime( fn );
                            n.coordinate = graph.getNodeCoordinate( fn );
                            n.allowPathOptimization = graph.isNodeMutable( fn );

                            n.toNodesIds.add( tn );
                            n.viaEdgesIds.add( i );

                            if( n.hasRestrictions() ) {

                                n.attributes = graph.getNodeLabels( fn );

                                // The contains check keeps a node that sits on several links from
                                // being listed again.
                                if( !nodeArray.contains( n ) )
                                    nodeArray.add( n );
                            }

                            rs.endpoints[l] = n;

                            n = nodes[tn];
                            if( n == null ) {
                                n = new MPNodeData();
                                nodes[tn] = n;
                            }

                            n.nodeId = tn;
                            n.name = graph.getFloorName( tn );
                            n.restrictionFlags = graph.getBoundaryCode( tn );
                            n.restrictions = graph.getNodeRestrictions( tn );
                            n.waitTime = graph.getNodeWaitTime( tn );
                            n.coordinate = graph.getNodeCoordinate( tn );
                            n.allowPathOptimization = graph.isNodeMutable( tn );

                            n.toNodesIds.add( fn );
                            n.viaEdgesIds.add( i );

                            if( n.hasRestrictions() ) {

                                n.attributes = graph.getNodeLabels( tn );

                                if( !nodeArray.contains( n ) )
                                    nodeArray.add( n );
                            }

                            edges[i].endpoints[l + 1] = n;

                            // Both nodes record the segment once per link, so an interior vertex
                            // of a multi-link segment lists it twice.
                            nodes[fn].edgesList.add( edges[i] );
                            nodes[tn].edgesList.add( edges[i] );
                        }
                    }
                }

                specialNodes.put( graph.getGraphId(), nodeArray );
                nodeCache.put( graph.getGraphId(), nodes );
                edgeCache.put( graph.getGraphId(), edges );
            }
        }

        // ready is set only after every graph's arrays are stored.
        ready = true;
    }

    /**
     * Override nodes have no barrier type and return an empty string.
     */
    private String getNodeType( int node, GraphData graph, int graphCount ) {
        if( node >= graphCount )
            return "";

        return graph.getBarrier( node );
    }

    private double getEdgeDistance( int edge, GraphData graph, int graphCount, SparseArray cache ) {
        return edge >= graphCount ? ((RouteSegment)cache.get( edge )).weight : graph.getDistance( edge );
    }

    private String getEdgeType( int edge, GraphData graph, int graphCount, SparseArray cache ) {
        if( edge >= graphCount )
            return ((RouteSegment)cache.get( edge )).type;

        return graph.getHighway( edge );
    }

    /**
     * Override ids return false; others return graph.isNodeAllowed for the handicap list.
     */
    private boolean isNodeBlocked( int node, List allowedHandicaps, GraphData graph, int graphCount ) {
        if( node >= graphCount )
            return false;
        return graph.isNodeAllowed( node, allowedHandicaps );
    }

    /**
     * Override ids return false; others return graph.isEdgeAllowed for the handicap list.
     */
    private boolean isEdgeBlocked( int edge, List allowedHandicaps, GraphData graph, int graphCount ) {
        if( edge >= graphCount )
            return false;
        return graph.isEdgeAllowed( edge, allowedHandicaps );
    }

    /**
     * Returns the live map, null before initialize.
     */
    public static HashMap getNodeCache() {
        return nodeCache;
    }

    /**
     * Null for a graph id that initialize did not see.
     */
    public static List getSpecialNodes( String graphId ) {
        return (List)specialNodes.get( graphId );
    }

    /**
     * Ids at or past graphCount come from the override array, others from the base array.
     */
    private MPNodeData getNode( MPNodeData[] nodes, SparseArray cache, int graphCount, int node ) {
        if( node >= graphCount )
            return (MPNodeData)cache.get( node );

        return nodes[node];
    }

    private RouteSegment getEdge( RouteSegment[] edges, SparseArray cache, int graphCount, int edge ) {
        if( edge >= graphCount )
            return (RouteSegment)cache.get( edge );

        return edges[edge];
    }

    /// <summary>
    /// Collects the edges leading to each node of the given node path
    /// </summary>
    /// <returns>The edges.</returns>
    /// <param name="path">Path.</param>
    public List getPathEdges( List path ) {

        if( path.size() == 0 )
            return new ArrayList( 0 );

        // Walks from the last node down to index 1 and prepends each node's state edge, so n nodes
        // give n - 1 edges and edges.get(k) is the edge joining path.get(k + 1) to path.get(k);
        // the first node, the target in getPath's output, gets none.
        ArrayList edges = new ArrayList( path.size() - 1 );
        SearchNode[] stateArray = states;

        for( int i = path.size() - 1; i != 0; --i ) {
            edges.add( 0, stateArray[((MPNodeData)path.get( i )).nodeId].edge );
        }

        return edges;
    }

    /// <summary>
    /// Gets the path from the given node to the search target
    /// </summary>
    /// <returns>The path, or null if it could not be resolved.</returns>
    /// <param name="start">Start.</param>
    public List getPath( int start ) {

        MPNodeData nit = null;
        SearchNode n = null;

        ArrayList path = new ArrayList();
        SearchNode[] stateArray = states;

        if( stateArray == null ) // no search has been run
            return null;

        // Later nodes are prepended while the start stays last, so the finished list runs from
        // target to start.
        nit = stateArray[start].startNode;
        path.add( 0, nit );

        for( ; nit != null; nit = n.endNode ) {

            int nit_id = nit.nodeId;

            // Reaching the target ends the walk; the target itself is prepended after the loop.
            if( nit_id == endId || nit_id < 0 )
                break;

            // n is the state of the node just reached, and its endNode is the next hop taken by
            // the loop update.
            n = stateArray[nit_id];

            int pathSize = path.size();

            // Should we add this node?
            if( pathSize != 0 ) {
                int lastId = ((MPNodeData)path.get( pathSize - 1 )).nodeId;

                // The last element is always the start, so this only keeps the start from being
                // added twice on the first pass.
                if( lastId == nit.nodeId || nit.nodeId < 0 )
                    continue;
            }

            path.add( 0, nit );
        }

        // A null node means the path could not be resolved
        if( nit != null ) {
            // If the start's state points to node 4 and node 4's to target 1, the result is [1, 4,
            // start].
            path.add( 0, stateArray[endId].startNode );
            return path;
        }

        return null;
    }
}
