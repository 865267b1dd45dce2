/*
 * Routing-graph node: a route coordinate with floor index, a node id, adjacency id lists, edge
 * segments and a restriction bitmask checked against small mask lookup tables. The no-arg
 * constructor creates empty lists, while the MINode constructor copies position, altitude as floor
 * index, id and the optimisation flag and leaves the lists null. Equality compares nodeId only.
 */
package com.quadarix.core;

import com.mapspeople.micommon.MINode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MPNodeData {

    HashMap attributes = null;

    public boolean allowPathOptimization = false;

    public List<RouteSegment> edgesList = null;

    public List<String> restrictions = null;

    int restrictionFlags = 0;

    public MPRouteCoordinate coordinate = null;

    public List<Integer> toNodesIds = null;

    public List<Integer> viaEdgesIds = null;

    public int nodeId;

    public int waitTime = 0;

    String name = null;

    /**
     * Keys 0 to 3 are the accepted mask arguments; any other key yields null, and the int cast
     * then throws NullPointerException on unboxing.
     */
    static final HashMap forwardMasks = new HashMap();
    static final HashMap reverseMasks = new HashMap();
    static  {
        forwardMasks.put( 0, 2 );
        forwardMasks.put( 1, 8 );
        forwardMasks.put( 2, 4 );
        forwardMasks.put( 3, 16 );

        reverseMasks.put( 0, 2 );
        reverseMasks.put( 1, 4 );
        reverseMasks.put( 2, 8 );
        reverseMasks.put( 3, 16 );
    }

    public MPNodeData() {
        this.toNodesIds = new ArrayList<>();
        this.viaEdgesIds = new ArrayList<>();
        this.edgesList = new ArrayList<>();
        this.restrictions = new ArrayList<>();
    }

    public MPNodeData(MINode miNode) {
        this.coordinate = new MPRouteCoordinate();
        this.coordinate.setLng(miNode.getPosition().getLng());
        this.coordinate.setLat(miNode.getPosition().getLat());
        this.coordinate.setFloorIndex(miNode.getAltitude());
        this.nodeId = miNode.getNodeId();
        this.allowPathOptimization = miNode.getAllowPathOptimization();
    }

    public boolean hasRestrictions() {
        return this.restrictionFlags != 0;
    }

    public boolean matchesMask(int mask) {
        if (!hasRestrictions()) return false;
        // Needs an exact match, not a bit test: flags 8 match mask 1 but flags 12 do not.
        return this.restrictionFlags == (int)forwardMasks.get(mask);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MPNodeData && nodeId==((MPNodeData) o).nodeId;
    }

    public boolean isAllowedFor (int mask) {
       if ( !hasRestrictions() ) return false;
       // Bit 0x1 allows every mask. reverseMasks maps 1 to 4 and 2 to 8, swapped from
       // forwardMasks, so flags 4 pass isAllowedFor(1) but fail matchesMask(1).
       if ( (this.restrictionFlags & 0x1) == 0x1) return true;
       return (this.restrictionFlags & (int)reverseMasks.get(mask)) != 0;
    }

    public String getAttribute(String name) {
        if (null != this.attributes) {
            return (String)this.attributes.get(name);
        }
        return null;
    }
}
