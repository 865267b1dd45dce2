/*
 * Holds a routing graph that Gson reads from JSON and answers lookups per node and per edge. Each
 * node row holds x, y and level, then one value for each node-mapping property. Each edge entry
 * holds a header row and a row of edge-mapping values, and text properties store an index into
 * that property's value table. Column positions are found lazily by scanning the mapping's
 * property names when a getter first needs them, and again while a name is still missing.
 * Restriction maps and the immutable-node set are also built on first use and kept in fields.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

final class GraphData {

    /**
     * Log tag passed to MPDebugLog for errors from parseRange.
     */
    static final String TAG = "b0";

    @SerializedName("graphId")
    private String graphId;

    @SerializedName("nodeMapping")
    private PropertyTable nodeMapping;


    @SerializedName("edgeMapping")
    private PropertyTable edgeMapping;


    @SerializedName("flagMapping")
    private String[] flagMapping ;


    // [x, y, level, node mapping values...]
    @SerializedName("nodeData")
    private int[][] nodeData;


    // Per edge: [ header, edge mapping values ]
    @SerializedName("edgeData")
    private int[][][] edgeData;

    @SerializedName("graphArea")
    private MPPolygonGeometry graphArea;

    @SerializedName("edgeAccess")
    RestrictionEntry[] edgeAccess;

    /**
     * getEdgeRestrictions fills this from edgeAccess. isEdgeAllowed builds a map from edgeAccess
     * without storing it here.
     */
    Map edgeRestrictions; /// Map<index of edge, restrictions>

    @SerializedName("nodeAccess")
    RestrictionEntry[] nodeAccess;

    Map nodeRestrictions; /// Map<index of node, restrictions>

    @SerializedName("nodeLabels")
    private IndexedLabels[] nodeLabels;

    /**
     * Column positions in the edge mapping. Each stays -1 until initEdgeIndices finds its property
     * name.
     */
    private int flagsIndex = -1;
    private int distanceIndex = -1; // Note: These are base on the index in the edge mapping
    private int contextIndex = -1;
    private int highwayIndex = -1;
    /**
     * Like its siblings this starts at -1, so getNodeWaitTimeIndex calls initNodeIndices on first use.
     */
    private int nodeWaitTimeIndex = -1;  // Note: Based on the index in the node mapping. So cannot be ued for edge wait times
    /**
     * Column positions in the node mapping. Node rows are read at position plus 3, because x, y
     * and level come first.
     */
    private int floorNameIndex = -1;
    private int boundaryIndex = -1;
    private int barrierIndex = -1;
    /**
     * Starts at -1, so getEdgeWaitTimeIndex calls initEdgeIndices on first use.
     */
    private int edgeWaitTimeIndex = -1;  // Note: Based on the index in the edge mapping, so cannot be used for node wait times

    @SerializedName("immutableNodes")
    private String immutableNodes;  // This is a range string, see parseRange()
    /**
     * Holds the parsed form of immutableNodes. The flag below stops parseRange from running a
     * second time, even when the first run returned null.
     */
    private BitSet immutableNodeSet;
    private boolean immutableLoaded;


    /**
     * Turns a comma-separated list of non-negative numbers and start-end ranges into a BitSet. For
     * example, "1-3,7" sets bits 1, 2, 3 and 7 and counts two ranges. An empty string gives an
     * empty set. A part with extra dashes, a reversed range such as "5-2", a trailing dash or a
     * number that fails to parse gives null.
     */
    public static BitSet parseRange(String rangeString) {
        BitSet validNodes = new BitSet();

        int rangesActuallyFound = -1;  // -1 marks an invalid range string

        try {
            StringTokenizer tokenizer = new StringTokenizer(rangeString, ",");

            // The count starts at 0 only once a tokenizer exists. An exception thrown before this
            // point leaves it at -1.
            rangesActuallyFound = 0;
            while(tokenizer.hasMoreTokens()) {
                String range = tokenizer.nextToken();
                String[] startAndEnd = range.split("-");

                int start;
                int end;

                switch(startAndEnd.length) {
                    case 2:
                        // both start and end are given
                        start = Integer.parseInt(startAndEnd[0]);
                        end = Integer.parseInt(startAndEnd[1]);
                        break;

                    case 1:
                        // length == 1
                        // No end is given, so start is the single int value in the range
                        start = Integer.parseInt(startAndEnd[0]);
                        end = start;
                        break;

                    default:
                        // length is not 1 and not 2 (i.e. 0, 3, 4, ...)
                        rangesActuallyFound = -1; // induce panic mode
                        start = -1;
                        end = -1;
                }

                // Checked before filling, so the loop below never walks a negative or reversed
                // span. The -1 start set by the default case also ends up here.
                if (0 > start || start > end || range.endsWith("-")) {
                    // Have to do this here, as we cant loop over end-start in the loop below if that doesnt make sense
                    rangesActuallyFound = -1; // induce panic mode
                    break;
                }

                rangesActuallyFound++;

                for (int i=start; i<= end; i++) {
                    validNodes.set(i);
                }
            }

        } catch (Exception ex) {
            // Malformed range string
            rangesActuallyFound = -1;
            MPDebugLog.LogE(TAG, "Really, REALLY disappointed in your rangeString: " + rangeString);
        }

        // The result is valid only when the count fits the input: zero ranges for an empty string,
        // or at least one for a non-empty string. A count of -1 fits neither case.
        if ( (rangesActuallyFound == 0 && rangeString.isEmpty()) ||
             (rangesActuallyFound > 0 && !rangeString.isEmpty())) {
            return validNodes;
        }

        // Something was wrong..
        // Return null to signify this
        return null;
    }

    /**
     * Records the column of each known property name and skips all other names. A name that is
     * absent leaves its index at -1, so its getter scans again on every call.
     */
    private void initEdgeIndices() {
        String[] edgeMappingProperties = edgeMapping.getProperties();


        for (int i=0, edgeMappingPropertiesVectorSize=edgeMappingProperties.length; i<edgeMappingPropertiesVectorSize; i++) {
            String prop = edgeMappingProperties[i];

            switch (prop) {
                case "flags":
                    flagsIndex = i;
                    break;

                case "distance":
                    distanceIndex = i;
                    break;

                case "context":
                    contextIndex = i;
                    break;

                case "highway":
                    highwayIndex = i;
                    break;

                case "waittime":
                    edgeWaitTimeIndex = i;
                    break;

            }
        }
    }

    /**
     * Same lazy pattern as the other index getters: a negative value triggers a scan, and the
     * getter returns -1 if the property is not in the mapping.
     */
    private int getDistanceIndex() {
        if (distanceIndex < 0) {
            initEdgeIndices();
        }
        return distanceIndex;
    }

    private int getContextIndex() {
        if (contextIndex< 0) {
            initEdgeIndices();
        }
        return contextIndex;
    }

    private int getHighwayIndex() {
        if (highwayIndex < 0) {
            initEdgeIndices();
        }
        return highwayIndex;
    }

    private int getEdgeWaitTimeIndex() {
        if (edgeWaitTimeIndex < 0) {
            initEdgeIndices();
        }
        return edgeWaitTimeIndex;
    }

    /**
     * Value table of the highway column. Each edge row stores an index into this table.
     */
    private String[] getHighwayValues() {
        return edgeMapping.getValuesAt(getHighwayIndex());
    }


    private int getNodeWaitTimeIndex() {
        if (nodeWaitTimeIndex < 0) {
            initNodeIndices();
        }
        return nodeWaitTimeIndex;
    }


    public GraphData() {
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    private boolean hasImmutableNodes() {
        if (immutableNodeSet == null && immutableNodes != null) {
            /// Lazy initialization....
            loadImmutableNodes();
        }

        return immutableNodeSet != null;
    }


    /**
     * Node-side counterpart of initEdgeIndices. A "waittime" column here sets only
     * nodeWaitTimeIndex and leaves the edge wait-time index alone.
     */
    private void initNodeIndices() {
        String[] nodeMappingProperties = nodeMapping.getProperties();

        for (int i=0, nodeMappingPropertiesVectorSize=nodeMappingProperties.length; i<nodeMappingPropertiesVectorSize; i++) {
            String prop = nodeMappingProperties[i];

            switch (prop) {
                case "boundary":
                    boundaryIndex = i;
                    break;
                case "floorname":
                    floorNameIndex = i;
                    break;
                case "barrier":
                    barrierIndex = i;
                    break;
                case "waittime":
                    nodeWaitTimeIndex = i;
                    break;
            }
        }

    }


    /////////////////////////////////////////////////////////////////////
    //
    // Getters
    //
    /////////////////////////////////////////////////////////////////////

    public String getContext(int edgeIndex) {
        // edgeData[edgeIndex][1] is the row of mapping values. Its context column holds an index,
        // which the context value table turns into text.
        return getContextValues()[(edgeData[edgeIndex][1][getContextIndex()])];
    }


    public float getDistance(int edgeIndex) {
        // Distance is stored as an integer scaled by 1000, so a stored 2500 is returned as 2.5.
        float meters = 0.001f * edgeData[edgeIndex][1][getDistanceIndex()];
        return meters;
    }


    public String getHighway(int edgeIndex) {
        return getHighwayValues()[(edgeData[edgeIndex][1][getHighwayIndex()])];
    }


    public int[] getEdgeHeader(int edgeIndex) {
        return getEdgeData()[edgeIndex][0];
    }


    public int getEdgeWaitTime(int edgeIndex) {
        return edgeData[edgeIndex][1][getEdgeWaitTimeIndex()];
    }


    public int getNodeWaitTime(int nodeIndex) {
        // The +3 skips the x, y and level entries at the start of each node row.
        return nodeData[nodeIndex][getNodeWaitTimeIndex() + 3];
    }


    public MPRouteCoordinate getNodeCoordinate(int nodeIndex) {
        int[] coords = nodeData[nodeIndex];
        // Both coordinates are stored scaled by 10^7, so a stored 556761230 becomes 55.676123. The
        // third entry is passed through unchanged as the level.
        return new MPRouteCoordinate(0.0000001 * coords[0], 0.0000001 * coords[1], coords[2]);
    }


    public int[][][] getEdgeData() {
        return edgeData;
    }


    public int getBoundaryCode(int nodeIndex) {
        return nodeData[nodeIndex][getBoundaryIndex() + 3]; // The plus three skips the first three entries (coordinates and level)
    }


    /**
     * This reads the floorname column and its value table; a graph without that column gives "".
     */
    public String getFloorName(int nodeIndex) {
        String retval = "";
        if (getFloorNameIndex() < 0) {
            return retval;
        }
        String[] floorNameValues = getFloorNameValues();
        // An empty value table also gives the empty string, instead of an array lookup.
        if (floorNameValues.length > 0 ) {
            retval = floorNameValues[ nodeData[nodeIndex][getFloorNameIndex() + 3] ];
        }
        return retval;
    }


    public String getBarrier(int nodeIndex) {
        String[] barrierValues = getBarrierValues();
        // An empty barrier value table gives an empty string rather than an array lookup.
        if (barrierValues.length > 0) {
            int barrierIndex = getBarrierIndex();
            return barrierValues[ nodeData[nodeIndex][barrierIndex + 3] ];
        }
        return "";
    }

    private int getBarrierIndex() {
        if (barrierIndex < 0) {
            initNodeIndices();
        }
        return barrierIndex;
    }

    private String[] getBarrierValues() {
        return nodeMapping.getValuesAt(getBarrierIndex());
    }

    private int getBoundaryIndex() {
        if (boundaryIndex < 0) {
            initNodeIndices();
        }
        return boundaryIndex;
    }

    private String[] getBoundaryValues() {
        return nodeMapping.getValuesAt(getBoundaryIndex());
    }

    private int getFloorNameIndex() {
        if (floorNameIndex < 0) {
            initNodeIndices();
        }
        return floorNameIndex;
    }

    private String[] getFloorNameValues() {
        return nodeMapping.getValuesAt(getFloorNameIndex());
    }

    private String[] getContextValues() {
        return edgeMapping.getValuesAt(getContextIndex());

    }

    public final String getGraphId() {
        return graphId;
    }

    public int[][] getNodeData() {
        return nodeData;
    }

    /**
     * On the first call, builds the map from node index to restriction list out of nodeAccess and
     * keeps it. Returns null when there is no access data or the node has no entry.
     */
    public List getNodeRestrictions(int nodeIndex) {
        if (nodeAccess == null) {
            return null;
        }

        if (nodeRestrictions == null) {
            nodeRestrictions = buildRestrictionMap(nodeAccess);
        }

        if (nodeRestrictions == null) {
            return null;
        }

        // The int is boxed to Integer, which matches the boxed keys that buildRestrictionMap puts.
        return (List) nodeRestrictions.get(nodeIndex);
    }

    public List getEdgeRestrictions(int edgeIndex) {
        if (edgeAccess == null) {
            return null;
        }

        if (edgeRestrictions == null) {
            edgeRestrictions = buildRestrictionMap(edgeAccess);
        }

        if (edgeRestrictions == null) {
            return null;
        }

        return (List) edgeRestrictions.get(edgeIndex);
    }

    /**
     * Scans nodeLabels in order and returns the labels of the first entry whose index matches.
     * Returns null when nothing matches or no labels were read.
     */
    public HashMap getNodeLabels(int nodeIndex) {
        if (nodeLabels == null) {
            return null;
        }

        for (IndexedLabels label: nodeLabels) {
            if (label.index == nodeIndex) {
                return label.labels;
            }
        }

        return null;
    }

    /**
     * Passes the stored map, which may still be null. In that case isAllowed builds a temporary
     * map from nodeAccess.
     */
    public boolean isNodeAllowed(int nodeIndex, List personTypes) {
        return isAllowed(nodeAccess, nodeRestrictions, nodeIndex, personTypes);
    }

    public void setEdgeData(int[][][] edgeData) {
        this.edgeData = edgeData;
    }

    public boolean containsPoint(MPPoint pos) {
        boolean retval = false;

        // A missing or empty graph area means no point counts as contained.
        if (graphArea != null && graphArea.coordinates.length > 0) {
                retval = graphArea.isInside(pos);
        }

        return retval;
    }

    /**
     * Null or empty input gives null, so callers treat "no entries" the same as "no data". With
     * duplicate indices, the later entry's list replaces the earlier one.
     */
    public Map buildRestrictionMap(RestrictionEntry[] entries) {
        if (entries == null || entries.length < 1) {
            return null;
        }

        HashMap t = new HashMap(entries.length);

        for (RestrictionEntry re: entries) {
            t.put(re.index, re.restrictions);
        }

        return t;
    }


    public boolean isEdgeAllowed(int edgeIndex, List personTypes) {
        return isAllowed(edgeAccess, edgeRestrictions, edgeIndex, personTypes);
    }

    /**
     * Returns true only when the index has a restriction list and none of the given person types
     * appears in it. No access data, no map, or no entry for the index each give false. For
     * example, list [staff] with personTypes [visitor] gives true, and with [staff] gives false. A
     * null personTypes skips the check and gives true.
     */
    private boolean isAllowed(RestrictionEntry[] access, Map restrictions, int index, List personTypes) {
        if (access == null) {
            return false;
        }

        if (restrictions == null ) {
            // The map built here goes only into the parameter, so the caller's field stays null.
            restrictions = buildRestrictionMap(access);
        }

        if (restrictions == null) {
            // No access entries
            return false;
        }

        List edgeRest = (List)restrictions.get(index);

        if (edgeRest == null) {
            // No restrictions on this node for any user
            return false;
        }

        if (personTypes != null) {
            for (String edgeAccess : (List<String>)personTypes) {
                if (edgeRest.contains(edgeAccess)) {
                    return false;
                }
            }
        }

        return true;
    }

    private void loadImmutableNodes() {
        // The flag limits parsing to one run. A null result is kept, so a malformed string is not
        // parsed again.
        if (!immutableLoaded) {
            immutableNodeSet = parseRange(immutableNodes);
            immutableLoaded = true;
        }
    }

    public boolean isNodeMutable(int nodeId) {
        // With immutableNodes "0-4", node 5 is mutable and node 2 is not.
        if (hasImmutableNodes()) {
            return !immutableNodeSet.get(nodeId);
        } else {
            // Without immutable node data no node counts as mutable
            return false;
        }
    }
}
