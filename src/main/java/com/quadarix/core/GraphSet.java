/*
 * Wraps an array of GraphData, looks a graph up by id, and concatenates several sets into one.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Object that contains a list of GraphData objects.
 */
class GraphSet {

    @SerializedName("graphs")
    private final GraphData[] graphs;

    public GraphSet(GraphData[] graphs) {
        this.graphs = graphs;
    }

    public GraphData[] getGraphs() {
        return graphs;
    }

    /**
     * Scans linearly, comparing ids without regard to case, and returns the first match or null
     * when none matches, so duplicate ids resolve to the earliest entry.
     */
    public GraphData findGraph(String id) {
        for (GraphData graphData : graphs) {
            if (graphData.getGraphId().equalsIgnoreCase(id)) {
                return graphData;
            }
        }

        return null;
    }

    /**
     * Skips null sets but keeps the order of the rest, so merging [A,B], null and [C] yields
     * [A,B,C]; duplicates stay, and an empty list gives an empty set.
     */
    public static GraphSet merge(List<GraphSet> graphSetList) {

        ArrayList<GraphData> graphList = new ArrayList<>();

        for(GraphSet graphSet : graphSetList) {
            if(graphSet != null) {
                graphList.addAll(Arrays.asList(graphSet.getGraphs()));
            }
        }

        return new GraphSet(graphList.toArray(new GraphData[0]));
    }
}
