/*
 * Parses graph JSON with the SDK's parser, registers it with RouteFinder and checks the node paths
 * a finder returns. RouteFinder.initialize is a static call, so finderTo registers the graph
 * before each finder is built. Each finder is built for one target node in the graph with id "g".
 */
package com.quadarix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Routing over a four-node graph as the SDK parses it: 0-1-3 is 20 m, 0-2-3 is 55 m, so the
 * shorter way wins; a node that no edge reaches has no path.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRouteFinderTest {

    /**
     * Edge values match the metres in the class comment. 10000 and 10000 give the 20 m of 0-1-3,
     * while 5000 and 50000 give the 55 m of 0-2-3. Node 4 is in nodeData but in no edge.
     */
    private static final String GRAPH = "[{\"graphId\":\"g\","
            + "\"nodeMapping\":{\"properties\":[\"boundary\",\"barrier\",\"waittime\"],"
            + "\"values\":[[\"floor\"],[\"none\"],[]]},"
            + "\"edgeMapping\":{\"properties\":[\"distance\",\"context\",\"highway\",\"waittime\"],"
            + "\"values\":[[],[\"in\"],[\"footway\"],[]]},"
            + "\"nodeData\":[[0,0,0,0,0,0],[10,0,0,0,0,0],[0,10,0,0,0,0],[20,0,0,0,0,0],[50,50,0,0,0,0]],"
            + "\"edgeData\":[[[0,1],[10000,0,0,0]],[[1,3],[10000,0,0,0]],"
            + "[[0,2],[5000,0,0,0]],[[2,3],[50000,0,0,0]]]}]";

    @Test
    public void shortestPathRunsFromStartToTarget() {
        RouteFinder finder = finderTo(GRAPH, 3);

        // getPath lists nodes from the target back to the given start, so the way from 0 to target
        // 3 reads 3, 1, 0.
        assertEquals(List.of(3, 1, 0), nodeIds(finder.getPath(0)));
        // Three nodes on the path give two edges.
        assertEquals(2, finder.getPathEdges(finder.getPath(0)).size());
        // Node 4 has no edge, so no path reaches it and getPath returns null rather than an empty
        // list.
        assertNull(finder.getPath(4));
    }

    // From target 0 the search first queues 2 at 100 m and 3 at 50 m; 1 (1 m) then lowers 2 to 3 m,
    // so 2 must be settled before 3, whose shortest way (4 m) runs through 2 and 1.
    private static final String GRAPH_WITH_A_LOWERED_COST = "[{\"graphId\":\"g\","
            + "\"nodeMapping\":{\"properties\":[\"boundary\",\"barrier\",\"waittime\"],"
            + "\"values\":[[\"floor\"],[\"none\"],[]]},"
            + "\"edgeMapping\":{\"properties\":[\"distance\",\"context\",\"highway\",\"waittime\"],"
            + "\"values\":[[],[\"in\"],[\"footway\"],[]]},"
            + "\"nodeData\":[[0,0,0,0,0,0],[1,0,0,0,0,0],[3,0,0,0,0,0],[4,0,0,0,0,0]],"
            + "\"edgeData\":[[[0,2],[100000,0,0,0]],[[0,1],[1000,0,0,0]],[[0,3],[50000,0,0,0]],"
            + "[[1,2],[2000,0,0,0]],[[2,3],[1000,0,0,0]]]}]";

    @Test
    public void aNodeWhoseCostDropsWhileQueuedIsSettledBeforeCostlierOnes() {
        // The finder targets 0 and the path is asked from 3, so the list runs 0, 1, 2, 3. Settling
        // 3 by its direct 50 m edge would give 0, 3 instead.
        assertEquals(List.of(0, 1, 2, 3), nodeIds(finderTo(GRAPH_WITH_A_LOWERED_COST, 0).getPath(3)));
    }

    /** A finder towards [target] over the graph, as the SDK parses and registers it. */
    private static RouteFinder finderTo(String graph, int target) {
        GraphData[] graphs = MPJsonParser.parse(graph, new TypeToken<GraphData[]>() {}.getType());
        RouteFinder.initialize(new GraphSet(graphs));
        List<String> none = Collections.emptyList();
        // The finder gets the target node, the graph id "g" from the JSON, and three empty lists.
        return new RouteFinder(target, "g", none, none, none);
    }

    private static List<Integer> nodeIds(List<?> path) {
        List<Integer> ids = new ArrayList<>();
        for (Object node : path) {
            // The path holds MPNodeData objects, and each one is cast to read its nodeId.
            ids.add(((MPNodeData) node).nodeId);
        }
        return ids;
    }
}
