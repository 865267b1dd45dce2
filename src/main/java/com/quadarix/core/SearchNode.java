/*
 * Per-node search state: edge, endpoint nodes, heap slot and cost; -1 indexes mean unset.
 */
package com.quadarix.core;

class SearchNode {

    MPNodeData startNode;
    MPNodeData endNode;
    RouteSegment edge;
    int index = -1;
    int prevIndex = -1;
    int heapIndex = -1;
    double cost = Double.MAX_VALUE;
    boolean visited = false;

    public SearchNode() {
    }
}
