// Stand-in for the map maker's micommon library (not the real library): a directed route-graph
// edge between two nodes, with its cost.
package com.mapspeople.micommon;

public class MIEdge {
    private final MINode from;
    private final MINode to;
    private final double cost;

    public MIEdge(MINode from, MINode to, double cost) {
        this.from = from;
        this.to = to;
        this.cost = cost;
    }

    public MINode getFrom() { return from; }

    public MINode getTo() { return to; }

    public double getCost() { return cost; }
}
