/*
 * Indexes derived geometries by their id in a map, built either from a list of MPDerivedGeometry
 * objects or by merging several existing collections. The merge path drops null collections and
 * then copies each remaining collection's map in list order. Because of that order, a repeated id
 * ends up with the geometry from the later collection. Lookups go only by geometry id.
 */
package com.quadarix.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class DerivedGeometryCollection {

    private final HashMap geometries;
    private final String key;

    /**
     * Each element must be an MPDerivedGeometry, or the cast throws ClassCastException. A null
     * list gives an empty collection, and when an id repeats in the list, the last geometry with
     * that id is kept.
     */
    public DerivedGeometryCollection(List list, String key) {
        this.key = key;
        geometries = new HashMap();
        if(list != null) {
            for (Object o : list) {
                MPDerivedGeometry dg = (MPDerivedGeometry) o;
                geometries.put(dg.id, dg);
            }
        }
    }

    public boolean containsGeometry(String geoId) {
        return geometries.containsKey(geoId);
    }

    public MPDerivedGeometry getGeometry(String geoId) {
        return (MPDerivedGeometry) geometries.get(geoId);
    }

    /**
     * Null entries are filtered out here because the merging constructor reads each element's map
     * without a null check. The int argument only selects that merging constructor over the
     * list-of-geometries one.
     */
    public static DerivedGeometryCollection merge(List derivedGeometryCollections, String key) {
        List geometries = new ArrayList();
        for (Object derivedGeometryCollection : derivedGeometryCollections) {
            DerivedGeometryCollection dgc = (DerivedGeometryCollection) derivedGeometryCollection;
            if(dgc != null) {
                geometries.add(dgc);
            }
        }

        return new DerivedGeometryCollection(geometries, key, 0);
    }

    /**
     * Creates a new collection holding data of all provided collections of derived geometries
     *
     * @param derivedGeometryCollections collections whose geometries are combined
     */
    public DerivedGeometryCollection(List derivedGeometryCollections, String key, int dummy) {
        this.key = key;
        geometries = new HashMap();
        for (Object derivedGeometryCollection : derivedGeometryCollections) {
            DerivedGeometryCollection dgc = (DerivedGeometryCollection) derivedGeometryCollection;
            // putAll overwrites existing ids, so later collections win. For example, merging a
            // collection with ids A and B and then one with ids B and C gives A, the second B, and
            // C.
            geometries.putAll(dgc.geometries);
        }
    }

}
