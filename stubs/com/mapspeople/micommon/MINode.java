// Stand-in for the map maker's micommon library (not the real library): a route-graph node.
package com.mapspeople.micommon;

public class MINode {
    private final int nodeId;
    private final MICoordinate position;
    private final double altitude;
    private final boolean allowPathOptimization;

    public MINode(int nodeId, MICoordinate position, double altitude, boolean allowPathOptimization) {
        this.nodeId = nodeId;
        this.position = position;
        this.altitude = altitude;
        this.allowPathOptimization = allowPathOptimization;
    }

    public int getNodeId() { return nodeId; }

    public MICoordinate getPosition() { return position; }

    /** The floor index of the node. */
    public double getAltitude() { return altitude; }

    public boolean getAllowPathOptimization() { return allowPathOptimization; }
}
