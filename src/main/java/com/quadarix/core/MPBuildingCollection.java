/*
 * Keeps a list of buildings plus two lookup maps, by id and by lower-cased administrative id,
 * which indexBuildings rebuilds whenever the list changes. updateFrom merges a newer list:
 * buildings with a known id are updated in place and marked updated, unknown ones are added, the
 * rest are marked deleted and dropped, and then both maps are re-indexed. Spatial queries scan
 * each building's bounding box, read as [west, south, east, north], or its polygon rings. Static
 * helpers compute box overlap areas and the building nearest a point. combine builds one
 * collection from several.
 */
package com.quadarix.core;

import android.text.TextUtils;

import com.quadarix.core.models.MPLatLng;
import com.quadarix.core.models.MPLatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class MPBuildingCollection {
    /**
     * The caller's list is stored, not copied, so updateFrom changes that same list in place.
     */
    final List buildings;
    private final HashMap buildingsByAdminId;
    private final HashMap buildingsById;
    /**
     * True for the duration of updateFrom.
     */
    private final AtomicBoolean updating = new AtomicBoolean();

    public MPBuildingCollection(List buildingList) {
        this.buildings = buildingList;

        int cap = buildingList.size();
        this.buildingsById = new HashMap(cap);
        this.buildingsByAdminId = new HashMap(cap);

        indexBuildings();
    }

    /**
     * A later building with the same id or admin id replaces the earlier map entry. The admin id
     * must be non-null, and it is lower-cased with Locale.ROOT to match getBuildingByAdminId.
     */
    private void indexBuildings() {
        HashMap bis = this.buildingsById;
        HashMap bas = this.buildingsByAdminId;

        for( MPBuilding b : ((List<MPBuilding>)this.buildings) ) {
            b.clearEmptyAliases();
            b.clearEmptyFields();
            bis.put(b.getId(), b);
            bas.put(b.getAdministrativeId().toLowerCase(Locale.ROOT), b);
        }
    }

    /**
     * Picks the building with the smallest value from getSquaredDistanceToLine over all polygon
     * edges; on a tie the first one found is kept. Returns null for a null target or a null or
     * empty list.
     */
    public static MPBuilding getBuildingClosestToCameraTarget(MPLatLng target, List<MPBuilding> buildings) {
        MPBuilding building = null;
        if(target != null && buildings != null && !buildings.isEmpty()) {

            double ctrLng = target.getLng();
            double ctrLat = target.getLat();
            double minDist = Double.MAX_VALUE;
            List<MPBuilding> buildingList = new ArrayList<MPBuilding>(buildings);

            for( MPBuilding b : buildingList) {
                double[][][] coords = b.getCoordinates();
                for(double[][] ring : coords) {
                    double x1 = ring[ring.length - 1][0];
                    double y1 = ring[ring.length - 1][1];
                    // Walks the edges backwards: k starts at ring.length - 2, so a 5-point ring
                    // yields the 4 edges (4,3), (3,2), (2,1) and (1,0).
                    for(int k=ring.length - 1; --k >= 0;) {
                        double x2 = ring[k][0];
                        double y2 = ring[k][1];
                        double d2ToLn = MPFastSphericalUtils.getSquaredDistanceToLine(ctrLng, ctrLat, x1, y1, x2, y2);
                        if(d2ToLn < minDist) {
                            minDist = d2ToLn;
                            building = b;
                        }
                        x1 = x2;
                        y1 = y2;
                    }
                }
            }
        }
        return building;
    }

    /**
     * Overlap area in squared degrees. Example: box lng 0..2 and lat 0..2 against bounds 1..3 and
     * 1..3 gives 1 * 1 = 1. Disjoint boxes give 0, and so do boxes that only touch.
     */
    public static double intersectionArea(MPLatLngBounds buildingBbox, MPLatLngBounds bounds) {

        double le = Math.min(buildingBbox.getNorthEast().getLng(), bounds.getNorthEast().getLng());
        double lw = Math.max(buildingBbox.getSouthWest().getLng(), bounds.getSouthWest().getLng());

        double ln = Math.min(buildingBbox.getNorthEast().getLat(), bounds.getNorthEast().getLat());
        double ls = Math.max(buildingBbox.getSouthWest().getLat(), bounds.getSouthWest().getLat());
        double x = le - lw;
        double y = ln - ls;

        return (x < 0.0 || y < 0.0) ? 0.0 : x * y;
    }

    /**
     * The new list is read from its end, so keptBuildings is in reverse order: new [A, B, C] gives
     * [C, B, A] as the final order of this.buildings.
     */
    public boolean updateFrom(MPBuildingCollection strippedVenue) {

        setUpdating(true);

        List modified = strippedVenue.buildings;
        int sz = modified.size();
        HashMap bs = this.buildingsById;
        List keptBuildings = new ArrayList(sz);

        for(int i = modified.size(); --i >= 0; ) {
            MPBuilding updatedBl = (MPBuilding) modified.get(i);
            MPBuilding currentBl = (MPBuilding) bs.get(updatedBl.getId());
            if(currentBl != null) {
                // The existing object is kept so references held elsewhere stay valid; only its
                // data changes.
                currentBl.updateFrom(updatedBl);
                // 2 = updated
                currentBl.setState(2);
                keptBuildings.add(currentBl);
            }
            else {
                // 1 = added
                updatedBl.setState(1);
                keptBuildings.add(updatedBl);
            }
        }

        // The difference of this.buildings and the updated list is the deleted buildings
        this.buildings.removeAll(keptBuildings);

        // Mark the remaining buildings as deleted (3)
        if(!this.buildings.isEmpty()) {
            for(MPBuilding b : (List<MPBuilding>)this.buildings) {
                b.setState(3);
            }
        }

        // Buildings marked 3 leave the list here, so their deleted state is visible only through
        // references held elsewhere.
        this.buildings.clear();
        this.buildings.addAll(keptBuildings);
        this.buildingsById.clear();
        this.buildingsByAdminId.clear();

        // re-index
        indexBuildings();

        setUpdating(false);

        // Returns true whenever it completes.
        return true;
    }

    public List getBuildingList() {
        return buildings;
    }

    /**
     * Tests only the bounding box, not the polygon, with strict comparisons, so a point exactly on
     * a box edge does not match. The first match in list order wins, and loc must be non-null.
     */
    public MPBuilding getBuilding(MPLatLng loc) {
        MPBuilding building = null;

        double lat = loc.getLat();
        double lng = loc.getLng();

        for(MPBuilding b: (List<MPBuilding>)(this.buildings)) {
            double[] bb = b.getBoundingBoxAsArray();
            if(lat < bb[3] && lat > bb[1] && lng < bb[2] && lng > bb[0]) {
                building = b;
                break;
            }
        }

        return building;
    }

    public MPBuilding getBuildingByAdminId(String mpBuildingAdminId) {
        if(!TextUtils.isEmpty(mpBuildingAdminId)) {
            // The lookup ignores case because both stored keys and the query are lower-cased with
            // Locale.ROOT.
            return (MPBuilding)(this.buildingsByAdminId.get(mpBuildingAdminId.toLowerCase(Locale.ROOT)));
        }
        return null;
    }

    public MPBuilding getBuildingById(String buildingId) {
        // A linear scan comparing ids ignoring case; buildingsById is not consulted.
        if(this.buildings != null && !TextUtils.isEmpty(buildingId)) {
            int sz = this.buildings.size();
            for(int i = 0; i < sz; ++i) {
                MPBuilding building = (MPBuilding) this.buildings.get(i);
                if(building != null && building.getId().equalsIgnoreCase(buildingId)) {
                    return building;
                }
            }
        }
        return null;
    }

    /**
     * Among buildings whose boxes overlap the bounds, picks the one with a box edge nearest to the
     * bounds' center, measured to all four edges. A center inside a box is still measured to that
     * box's edges, not counted as zero.
     */
    public MPBuilding getBuildingInBounds(MPLatLngBounds bounds) {
        if ((this.buildings == null))
        {
            return null;
        }

        MPBuilding selectedBuilding = null;

        double lw = bounds.getSouthWest().getLng();
        double le = bounds.getNorthEast().getLng();
        double ls = bounds.getSouthWest().getLat();
        double ln = bounds.getNorthEast().getLat();

        double ctrLng = 0.5 * (lw + le);
        double ctrLat = 0.5 * (ls + ln);
        double minDist = Double.MAX_VALUE;

        for (MPBuilding b : (List<MPBuilding>) this.buildings)
        {
            double[] bbox = b.getBoundingBoxAsArray();
            double blw = bbox[0];
            double bls = bbox[1];
            double ble = bbox[2];
            double bln = bbox[3];

            if( le < blw || lw > ble || ln < bls || ls > bln ) {
                continue;
            }

            // distance from the bounds center to each edge of the building's bounding box
            double d = MPFastSphericalUtils.getSquaredDistanceToLine(ctrLng, ctrLat, blw, bls, ble, bls);
            if( d < minDist) {
                selectedBuilding = b;
                minDist = d;
            }

            d = MPFastSphericalUtils.getSquaredDistanceToLine(ctrLng, ctrLat, ble, bls, ble, bln);
            if( d < minDist) {
                selectedBuilding = b;
                minDist = d;
            }

            d = MPFastSphericalUtils.getSquaredDistanceToLine(ctrLng, ctrLat, blw, bln, ble, bln);
            if( d < minDist) {
                selectedBuilding = b;
                minDist = d;
            }

            d = MPFastSphericalUtils.getSquaredDistanceToLine(ctrLng, ctrLat, blw, bls, blw, bln);
            if( d < minDist) {
                selectedBuilding = b;
                minDist = d;
            }
        }

        return selectedBuilding;
    }


    public List<MPBuilding> getBuildings() {
        return GeneralUtils.unmodifiable(this.buildings);
    }

    /**
     * Returns every building whose box overlaps or touches the bounds, in list order, except that
     * the one with the largest overlap area is moved to the front. With >=, a later building with
     * an equal area wins. A box that only touches has area 0 and is still included.
     */
    public List<MPBuilding> getBuildingsInBounds(MPLatLngBounds bounds) {
        if (this.buildings == null) {
            return new ArrayList<>();
        }

        ArrayList<MPBuilding> intersectingBuildings = new ArrayList<>();
        MPBuilding containingBuilding = null;
        double maxAppartenance = 0.0;
        double lw = bounds.getSouthWest().getLng();
        double le = bounds.getNorthEast().getLng();
        double ls = bounds.getSouthWest().getLat();
        double ln = bounds.getNorthEast().getLat();

        for (MPBuilding b : (List<MPBuilding>) this.buildings)
        {
            double[] bbox = b.getBoundingBoxAsArray();
            double blw = bbox[0];
            double bls = bbox[1];
            double ble = bbox[2];
            double bln = bbox[3];

            if( le < blw || lw > ble || ln < bls || ls > bln ) {
                continue;
            }

            final double intersectionArea = intersectionArea(bbox, bounds);
            if( intersectionArea >= maxAppartenance) {
                containingBuilding = b;
                maxAppartenance = intersectionArea;
            }
            intersectingBuildings.add(b);
        }

        // The building with the largest intersection area goes first.
        int idx = intersectingBuildings.indexOf(containingBuilding);

        // Move the containingBuilding to idx[0]
        if( idx > 0 && intersectingBuildings.size() > 1) {
            Collections.swap(intersectingBuildings, 0, idx);
        }

        return intersectingBuildings;
    }

    /**
     * Same calculation as the bounds overload, taking the box as [west, south, east, north].
     */
    public static double intersectionArea(double []bbox, MPLatLngBounds bounds) {

        double le = Math.min(bbox[2], bounds.getNorthEast().getLng());
        double lw = Math.max(bbox[0], bounds.getSouthWest().getLng());

        double ln = Math.min(bbox[3], bounds.getNorthEast().getLat());
        double ls = Math.max(bbox[1], bounds.getSouthWest().getLat());
        double x = le - lw;
        double y = ln - ls;

        return (x < 0.0 || y < 0.0) ? 0.0 : x * y;
    }

    private void setUpdating(boolean val) {
        updating.set(val);
    }

    /**
     * Clears the sync state of all buildings in the collection
     */
    public void clearSyncStates() {
        // Resets each building's two-bit state to 0, keeping its higher bits.
        for(MPBuilding b : (List<MPBuilding>)(this.buildings)) {
            b.clearSyncState();
        }
    }

    /**
     * Null collections are skipped. The result gets a new list but holds the same MPBuilding
     * objects, which indexBuildings processes again.
     */
    public static MPBuildingCollection combine(List buildingCollections) {
        List allBuildings = new ArrayList();
        Iterator it = buildingCollections.iterator();
        while(it.hasNext()) {
            MPBuildingCollection bc = (MPBuildingCollection) it.next();
            if(bc != null) {
                allBuildings.addAll(bc.buildings);
            }
        }
        return new MPBuildingCollection(allBuildings);
    }
}
