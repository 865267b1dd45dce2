/*
 * Loads the graph data set for a base directory, locale and API key through the OfflineDataLoader
 * base, decodes the JSON array of GraphData into a GraphSet, and rewrites the edges of each level
 * before the caller receives them. The constructor sets the base class's key suffix, error codes
 * and URL; setLocale rebuilds the URL so that the next load uses the new locale. startLoad routes
 * the loaded value through deliverLoad to deliverResult, which runs buildLevels on a non-null set
 * and then calls the listener, which also receives null data together with an error.
 */
package com.quadarix.core;

import com.google.gson.reflect.TypeToken;
import com.quadarix.core.errors.MIError;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class GraphDataLoader extends OfflineDataLoader {

    private final String apiKey;

    public GraphDataLoader(WeakReference contextReference, String baseDir, String locale, String apiKey) {
        super(contextReference, baseDir, locale);

        this.useCompositeKey = false;
        this.keySuffix = "_graph";
        this.networkErrorCode = MIError.DATALOADER_GRAPHS_NETWORK_ERROR;
        this.defaultErrorCode = MIError.DATALOADER_GRAPHS_OFFLINE_DATA_NOT_FOUND;

        this.apiKey = apiKey;
        this.url = SyncUrlBuilder.getGraphUrl(this.baseDir, this.locale, apiKey);
    }

    @Override
    public void startLoad( ResultReadyCallback listener ) {
        load(this.url, (data, error) -> deliverLoad(this, listener, (GraphSet) data, error));
    }

    @Override
    public void setLocale(String locale) {
        this.locale = locale;
        this.url = SyncUrlBuilder.getGraphUrl(this.baseDir, this.locale, this.apiKey);
    }

    @Override
    public GraphSet decodeString(String content) {
        // Returns null when parsing gives null, so the caller receives null rather than an empty
        // GraphSet.
        GraphData[] data = (GraphData[]) MPJsonParser.parse(content, new TypeToken<GraphData[]>() {
        }.getType());
        if( data != null ) {
            return new GraphSet(data);
        }
        return null;
    }

    @Override
    public GraphSet decode(InputStream inputStream) {
        GraphData[] data = (GraphData[]) MPJsonParser.parse(inputStream, new TypeToken<GraphData[]>() {
        }.getType());
        if( data != null ) {
            return new GraphSet(data);
        }
        return null;
    }

    private void deliverResult(ResultReadyCallback listener, GraphSet graphset, MIError error) {
        if(graphset != null) {
            this.buildLevels(graphset);
        }
        listener.onResultReady2(graphset, error);
    }

    public static void deliverLoad(GraphDataLoader forObject, ResultReadyCallback listener, GraphSet graphset, MIError error) {
        forObject.deliverResult(listener, graphset, error);
    }

    /**
     * Replaces each level's edge data in place with one entry per consecutive index pair, so
     * indices [3,7,9] with costs [5,-2] become [3,7] and [7,9], each carrying its own copy of the
     * costs as [5,0]. An edge with fewer than two indices produces no entry. Being synchronized,
     * concurrent calls on the same loader run one at a time.
     */
    public synchronized void buildLevels( GraphSet graph )
    {
        GraphData[] levels = graph.getGraphs();
        if(levels == null || levels.length == 0)
            return;
        List<List> preEdgeData = new ArrayList<>(levels.length);

        // Split every edge path into consecutive index pairs, each with its cost list (negative costs clamped to 0)
        for (GraphData level : levels) {
            List levelData = new ArrayList();

            for (int[][] edge : level.getEdgeData()) {
                int[] indices = edge[0];
                int[] costs = edge[1];

                for (int k = 0, end = indices.length - 1; k < end; ++k) {
                    List storable = new ArrayList();
                    storable.add(Arrays.asList(new Integer[]{indices[k], indices[k + 1]}));
                    List cost = new ArrayList(costs.length);

                    for (int d : costs) {
                        if (d < 0) {
                            d = 0;
                        }

                        cost.add(d);
                    }

                    storable.add(cost);
                    levelData.add(storable);
                }
            }

            preEdgeData.add(levelData);
        }

        // Converts the lists back into the int[][][] layout, where edgeData[e][0] is the index
        // pair and edgeData[e][1] is the cost list.
        for (int levelIndex = 0; levelIndex < levels.length; ++levelIndex) {
            List levelData = preEdgeData.get(levelIndex);
            int[][][] edgeData = new int[levelData.size()][2][];

            for (int edgeIndex = 0; edgeIndex < edgeData.length; ++edgeIndex) {
                List indices = (List) ((List) levelData.get(edgeIndex)).get(0);
                List costs = (List) ((List) levelData.get(edgeIndex)).get(1);
                int[][] edge = edgeData[edgeIndex];
                edge[0] = new int[indices.size()];

                for (int x = 0; x < indices.size(); ++x) {
                    edge[0][x] = (Integer) indices.get(x);
                }

                edge[1] = new int[costs.size()];

                for (int x = 0; x < costs.size(); ++x) {
                    edge[1][x] = (Integer) costs.get(x);
                }
            }

            levels[levelIndex].setEdgeData(edgeData);
        }

    }

}
