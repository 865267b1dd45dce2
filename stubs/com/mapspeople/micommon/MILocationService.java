// Stand-in for the map maker's micommon library (not the real library): an in-memory search
// engine over the locations of the registered sources. It answers a query and a filter with the
// zIndexes of the matching locations.
package com.mapspeople.micommon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MILocationService implements MILocationsObserver {
    private final Map<Integer, MILocation> locations = new HashMap<>();
    private final Map<Integer, MIGroup> groups = new HashMap<>();
    private final List<MILocationSource> sources = new ArrayList<>();

    public static MILocationService create() {
        return new MILocationService();
    }

    public synchronized void registerLocationSources(List<MILocationSource> newSources) {
        for (MILocationSource s : sources) s.removeLocationsObserver(this);
        sources.clear();
        locations.clear();
        for (MILocationSource s : newSources) {
            sources.add(s);
            s.addLocationsObserver(this);
            for (MILocation l : s.getLocations()) locations.put(l.getZIndex(), l);
        }
    }

    public synchronized void setGroups(List<MIGroup> newGroups) {
        groups.clear();
        for (MIGroup g : newGroups) groups.put(g.getId(), g);
    }

    @Override
    public synchronized void onLocationsDeleted(List<Integer> zIndexes, MILocationSource source) {
        for (Integer z : zIndexes) locations.remove(z);
    }

    @Override
    public synchronized void onLocationsUpdated(List<MILocation> updated, MILocationSource source) {
        for (MILocation l : updated) locations.put(l.getZIndex(), l);
    }

    /** zIndexes of the locations that pass the filter and match the query text, best first. */
    public synchronized ArrayList<Integer> getLocations(MIQuery query, MIFilter filter) {
        String text = query.getQuery() == null ? "" : query.getQuery().trim().toLowerCase(Locale.ROOT);
        List<MILocation> hits = new ArrayList<>();
        Map<MILocation, Integer> rank = new HashMap<>();
        for (MILocation l : locations.values()) {
            if (!filter.matches(l) || !underParents(l, filter)) continue;
            int r = text.isEmpty() ? 0 : rank(l, query.getProperties(), text);
            if (r < 0) continue;
            hits.add(l);
            rank.put(l, r);
        }
        MICoordinate near = query.getNear();
        boolean useNear = near != null && (near.getLat() != 0 || near.getLng() != 0);
        Comparator<MILocation> order = Comparator.comparingInt(rank::get);
        for (MIOrdering o : query.getOrderings()) {
            Comparator<MILocation> byKey = Comparator.comparing(l -> valueOf(l, o.getKey()));
            order = order.thenComparing(o.isAscending() ? byKey : byKey.reversed());
        }
        if (useNear) {
            float floor = query.getFloor();
            order = order.thenComparingDouble(l -> Math.abs(l.getFloorIndex() - floor) > 0.5f ? 1 : 0)
                    .thenComparingDouble(l -> near.distanceTo(l.getGeometry().getAnchor()));
        }
        hits.sort(order.thenComparingInt(MILocation::getSortOrder).thenComparingInt(MILocation::getZIndex));
        ArrayList<Integer> out = new ArrayList<>();
        int from = Math.max(0, filter.getSkip());
        int take = filter.getTake() <= 0 ? Integer.MAX_VALUE : filter.getTake();
        for (int i = from; i < hits.size() && out.size() < take; i++) out.add(hits.get(i).getZIndex());
        return out;
    }

    /**
     * No parents given, or the location's parent (its building's or venue's) is one; at a depth above 0 also
     * what lies in a parent's bounds (a venue's buildings, their floors and rooms).
     */
    private boolean underParents(MILocation l, MIFilter filter) {
        if (filter.parents.isEmpty() || filter.parents.contains(l.getParentZIndex())) return true;
        for (Integer z : filter.parents) {
            MILocation parent = locations.get(z);
            if (filter.depth > 0 && parent != null && parent.getGeometry().getBounds().contains(l.getGeometry().getAnchor())) return true;
        }
        return false;
    }

    private static String valueOf(MILocation l, String key) {
        for (MITextProperty p : l.getProperties()) {
            if (key.equals(p.getKey()) && p.getValue() != null) return p.getValue();
        }
        return "";
    }

    /** 0 exact, 1 prefix, 2 contained, 3 by alias, category name or the parent location's match; -1 no match. */
    private int rank(MILocation l, List<String> keys, String text) {
        int best = -1;
        for (MITextProperty p : l.getProperties()) {
            if (p.getValue() == null || (!keys.isEmpty() && !keys.contains(p.getKey()))) continue;
            String v = p.getValue().toLowerCase(Locale.ROOT);
            int r = v.equals(text) ? 0 : v.startsWith(text) ? 1 : v.contains(text) ? 2 : -1;
            if (r >= 0 && (best < 0 || r < best)) best = r;
        }
        if (best >= 0) return best;
        for (String a : l.getAliases()) {
            if (a != null && a.toLowerCase(Locale.ROOT).contains(text)) return 3;
        }
        for (Object id : l.getCategoryIds()) {
            MIGroup g = id instanceof Integer ? groups.get(id) : null;
            if (g == null) continue;
            for (MITextProperty t : g.getTags()) {
                if (t.getValue() != null && t.getValue().toLowerCase(Locale.ROOT).contains(text)) return 3;
            }
        }
        // The parent is a location (the building's or venue's, else the location itself), not a group.
        MILocation parent = locations.get(l.getParentZIndex());
        return parent != null && parent != l && rank(parent, keys, text) >= 0 ? 3 : -1;
    }
}
