/*
 * Groups map locations whose icons overlap on screen into clusters and turns the clusters into
 * view makers for drawing. clusterLocations seeds the pending list and then repeats
 * projectLocations, buildCandidates and clusterPass. It stops when a pass forms no new cluster or
 * after ten passes. Each pass replaces grouped members in pending with the cluster's own location,
 * so later passes can merge clusters with neighbours or with other clusters. The clusters map is
 * instance state that all these steps share; it is emptied at the start of every clusterLocations
 * call, and at the end its contents are pushed into the shared MapSelectionState feature store.
 */
package com.quadarix.core;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ClusterEngine {
    private final MapSelectionState selection;
    private final MPClusterIconAdapter iconAdapter;
    private final MPIProjection projection;

    /**
     * Maps each cluster's location, as returned by getClusterLocation, to its cluster. It is the
     * lookup that lets buildCandidates and clusterPass recognise a suppressed pending location as
     * an existing cluster.
     */
    private final HashMap<MPLocation, LocationCluster> clusters = new HashMap<>();
    /**
     * Working set for the passes: plain locations not yet grouped, plus the locations of clusters
     * formed so far.
     */
    private final List<MPLocation> pending = new ArrayList<>();

    public ClusterEngine(MapSelectionState selection,
                         MPClusterIconAdapter iconAdapter,
                         MPIProjection mapProjection) {
        this.selection = selection;
        this.iconAdapter = iconAdapter;
        this.projection = mapProjection;
    }

    // Returns the set of MPViewMakers produced for the current cluster state; also refreshes
    // `selection` as a side effect.
    public List<MPViewMaker> clusterLocations(Collection<MPLocation> locationsList) {
        clusters.clear();

        List<MPLocation> unclustered = new ArrayList<>();
        pending.clear();
        pending.addAll(locationsList);

        // Exclude some locations from pending so that they are not considered for clustering
        for (final MPLocation l : pending) {
            // Locations in any selection or highlight state, and locations that are not
            // selectable, are kept out of clustering. Because the returned list holds only cluster
            // view makers, these locations never appear in it, and neither does any location that
            // was never grouped.
            if (l.getSelectionState() != LocationKind.NONE || !l.resolveSelectable()) {
                unclustered.add(l);
            }
        }
        pending.removeAll(unclustered);

        // run max 10 iterations of clustering to avoid infinite loops
        int clusteredCount = Integer.MAX_VALUE;
        // clusteredCount starts at Integer.MAX_VALUE so the first pass always runs. Screen points
        // and candidate boxes are recomputed on every pass because the previous pass changed
        // pending.
        for (int i = 0; clusteredCount > 0 && i < 10; i++) {
            HashMap<MPLocation, Point> screenLocations = projectLocations(pending);
            List<Map.Entry<MPLocation, Rect>> locationsList2 = buildCandidates(screenLocations);
            clusteredCount = clusterPass(locationsList2, screenLocations);
        }

        ArrayList<String> ids = new ArrayList<>();
        ArrayList<MPViewMaker> res = new ArrayList<>(clusters.size());

        // The display rule comes from the first member of each cluster. Clusters with no rule or
        // no view maker are dropped, and view makers that share an id are added only once.
        for (Map.Entry<MPLocation, LocationCluster> entry : clusters.entrySet()) {
            LoadedPipeline drm = (LoadedPipeline) QuadaRix.getInternal().getDisplayRuleManager().get();
            MPDisplayRule rule = drm.getResolvedRule(entry.getValue().getLocations().get(0));
            if (rule != null) {
                MPViewMaker clusterMaker = entry.getValue().createViewMaker(projection, rule);
                if (clusterMaker != null) {
                    if (!ids.contains(clusterMaker.getId())) {
                        ids.add(clusterMaker.getId());
                        res.add(clusterMaker);
                    }
                }
            }
        }

        // Update the selection feature store with the current cluster set
        selection.clearFeatures();
        // The feature store is rebuilt from every cluster in the map, including clusters whose
        // view maker was dropped above.
        for (Map.Entry<MPLocation, LocationCluster> entry : clusters.entrySet()) {
            LocationCluster cluster = entry.getValue();
            selection.putFeature(cluster);
        }
        return res;
    }

    // One clustering pass over the current `pending` set. Returns the number of new clusters
    // formed on this pass.
    private int clusterPass(List<Map.Entry<MPLocation, Rect>> candidateList,
                            HashMap<MPLocation, Point> screenLocations) {
        ArrayList<LocationCluster> newClusters = new ArrayList<>();
        ArrayList<MPLocation> clustered = new ArrayList<>();
        // Each pending location that the projection could place and that is not flagged clustered
        // has its icon box tested against every candidate box. A location usually meets its own
        // candidate box, but pairing a location with itself fails the z-index test in
        // isSameClusterCandidate.
        for (MPLocation location : pending) {
            if (location.clustered || !screenLocations.containsKey(location)) {
                continue;
            }
            Bitmap locImg = location.createIconResult().getIcon();
            if(locImg == null) {
                continue;
            }
            Point p = screenLocations.get(location);
            Rect locationBounds = computeBounds(locImg, p);
            ArrayList<MPLocation> frontier = new ArrayList<>();
            // Every candidate whose box meets this location's box goes to the frontier.
            MapUpdater.MapUpdateListener task = new MapCallbackAdapter(frontier);
            for (Map.Entry<MPLocation, Rect> candidate : candidateList) {
                if (Rect.intersects(candidate.getValue(), locationBounds)) {
                    task.onResult(candidate);
                }
            }
            ArrayList<MPLocation> newClusterable = new ArrayList<>();

            for (MPLocation result : frontier) {
                // Skip when the location's display rule is not visible at the current zoom
                MPDisplayRule locRule = QuadaRix.getDisplayRule(location);

                if(locRule == null) {
                    continue;
                }

                if (!locRule.isPointVisibleAtZoom(projection.getZoom())) {
                    continue;
                }

                if (result.suppressed) {
                    // Make sure to add any candidate that is also a cluster location to the
                    // newClusterable
                    LocationCluster lc = clusters.get(result);
                    if (lc != null) {
                        for (MPLocation loc : lc.getLocations()) {
                            if (isSameClusterCandidate(location, loc)) {
                                newClusterable.add(loc);
                            }
                        }
                    }
                } else if (isSameClusterCandidate(location, result)) {
                    newClusterable.add(result);
                }
            }

            if (newClusterable.size() > 0) {
                // The current location is itself a cluster location, so matches are folded into
                // its existing cluster rather than starting a new one.
                if (location.suppressed) {
                    LocationCluster cluster = clusters.get(location);
                    if (cluster != null) {
                        for (MPLocation nl : newClusterable) {
                            if (nl.suppressed && clusters.containsKey(nl)) {
                                // Merge two existing clusters into one
                                cluster.addCluster(clusters.get(nl));
                                clusters.remove(nl);
                            } else if (nl.suppressed && selection.getFeature(nl.getLocationId()) != null) {
                                // Add the stored feature with the same location id
                                cluster.addCluster(selection.getFeature(nl.getLocationId()));
                            } else if (!nl.suppressed) {
                                // Add the unsuppressed location to the cluster
                                clustered.add(nl);
                                cluster.setLocations(Collections.singletonList(nl));
                            }
                        }
                    }
                } else {
                    // Create a new cluster of the current location.
                    // newClusterable have at least one item for this flow
                    List<MPLocation> clusterMembers = new ArrayList<>();
                    clusterMembers.add(location);
                    for (MPLocation loc : newClusterable) {
                        if (loc.clustered) {
                            continue;
                        }

                        clusterMembers.add(loc);
                    }
                    // A new cluster needs the location plus at least one match not already flagged
                    // clustered. For example, if both matches are flagged, only the location
                    // remains and no cluster forms.
                    if (clusterMembers.size() < 2) {
                        continue;
                    }
                    LocationCluster clusterable = new LocationCluster(clusterMembers, iconAdapter);
                    clustered.addAll(clusterMembers);
                    newClusters.add(clusterable);
                }
            }
        }

        // Replace the clustered locations in pending with the cluster locations
        for (LocationCluster lc : newClusters) {
            MPLocation loc = lc.getClusterLocation();
            pending.add(loc);
            clusters.put(loc, lc);
        }
        pending.removeAll(clustered);
        return newClusters.size();
    }

    /**
     * Adds only the entry's location to the list and discards its box.
     */
    public static void onSearchResult(ArrayList<MPLocation> list, Map.Entry<MPLocation, Rect> entry) {
        addLocationValue(list, entry);
    }

    private static void addLocationValue(List<MPLocation> res, Map.Entry<MPLocation, Rect> entry) {
        res.add(entry.getKey());
    }

    /**
     * Locations the projection cannot place, returning a null point, are left out. This also keeps
     * them out of the candidates and out of clusterPass for this pass.
     */
    private HashMap<MPLocation, Point> projectLocations(List<MPLocation> locations) {
        HashMap<MPLocation, Point> screenLocations = new HashMap<>();
        for (MPLocation loc : locations) {
            Point pos = projection.toScreenLocation(loc.getPoint().getLatLng());
            if (pos == null) {
                continue;
            }
            screenLocations.put(loc, pos);
        }
        return screenLocations;
    }

    /**
     * Builds one screen box per location whose display rule is visible at the current zoom, and
     * resets that location's clustered flag to false for the new pass. For an existing cluster,
     * the box uses the cluster's own icon centred on the cluster's centre instead of the
     * location's icon and point.
     */
    private List<Map.Entry<MPLocation, Rect>> buildCandidates(HashMap<MPLocation, Point> screenLocations) {
        ArrayList<Map.Entry<MPLocation, Rect>> t = new ArrayList<>();
        for (Map.Entry<MPLocation, Point> entry : screenLocations.entrySet()) {
            MPLocation location = entry.getKey();
            Point pos = entry.getValue();

            MPDisplayRule locRule = QuadaRix.getDisplayRule(location);

            // Don't add implicitly hidden locations to candidates list
            if(locRule == null) {
                continue;
            }

            if(!locRule.isPointVisibleAtZoom(projection.getZoom())) {
                continue;
            }

            location.clustered = false;
            Bitmap b = null;
            if (location.suppressed && clusters.containsKey(location)) {
                LocationCluster lc = clusters.get(location);
                MPViewMaker vm = lc.createViewMaker(projection, locRule);
                if (vm != null) {
                    b = vm.getImage();
                    pos = projection.toScreenLocation(lc.getCenter());
                    if (pos == null) {
                        continue;
                    }
                }
            }

            // Falls back to the location's own icon when there is no cluster or the cluster gave
            // no view maker. A location with no icon at all is not a candidate.
            if (b == null) {
                b = location.createIconResult().getIcon();
            }
            if (b == null) {
                continue;
            }

            Rect bounds = computeBounds(b, pos);
            t.add(new java.util.AbstractMap.SimpleEntry<>(location, bounds));
        }
        return t;
    }

    /**
     * Returns the bitmap's box centred on the point, using integer halves. For example, a 25x41
     * icon at (100,200) gives left 88, top 180, right 112, bottom 220, a box one pixel narrower
     * and one pixel shorter than the bitmap.
     */
    private Rect computeBounds(Bitmap b, Point pos) {
        int width = b.getWidth();
        int height = b.getHeight();
        final int px = pos.x;
        final int hWidth = width / 2;
        final int py = pos.y;
        final int hHeight = height / 2;
        Rect locationBounds = new Rect(
            px - hWidth,
            py - hHeight,
            px + hWidth,
            py + hHeight);
        return locationBounds;
    }

    /**
     * Two locations may share a cluster only if both are non-null, have the same type ignoring
     * case, differ in z-index and have the same floor index. Neither may be a venue, a building or
     * a floor.
     */
    private boolean isSameClusterCandidate(MPLocation l1, MPLocation l2) {
        return l1 != null && l2 != null
            && l1.getType() != null && l2.getType() != null
            && l1.getType().equalsIgnoreCase(l2.getType())
            && l1.getZIndex() != l2.getZIndex()
            && l1.getBaseType() != MPLocationBaseType.VENUE
            && l1.getBaseType() != MPLocationBaseType.BUILDING
            && l1.getBaseType() != MPLocationBaseType.FLOOR
            && l2.getBaseType() != MPLocationBaseType.VENUE
            && l2.getBaseType() != MPLocationBaseType.BUILDING
            && l2.getBaseType() != MPLocationBaseType.FLOOR
            && l1.getFloorIndex() == l2.getFloorIndex();

    }
}
