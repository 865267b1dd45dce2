/*
 * Keeps an in-memory index of map locations gathered from several location sources, and answers
 * both spatial queries and queries run by the engine. Sources report changes through
 * LocationChangeObserver, which moves to the location thread and updates the lookup maps (by
 * location id, z index and external id) and a venue-keyed grid of cells, then passes z indexes or
 * engine locations on to the engine's observers. The engine reads every location through
 * LocationSourceAdapter, which indexes each source's list before converting it. rebuildIndex runs
 * on a background thread and gives contiguous group indexes to categories, venues and buildings,
 * and it builds the cell lists that venue locations are later filed into. After terminate the
 * instance is disposed, and its sources, adapter and lookup maps are cleared or set to null.
 */
package com.quadarix.core;

import android.text.TextUtils;
import android.util.SparseArray;

import com.quadarix.core.errors.MIError;
import com.quadarix.core.errors.MIErrorEnum;
import com.quadarix.core.errors.QuadaRixException;
import com.quadarix.core.models.MPLatLngBounds;
import com.quadarix.livedata.MPQuadaRixLiveLocationSource;
import com.mapspeople.micommon.MIGroup;
import com.mapspeople.micommon.MILocation;
import com.mapspeople.micommon.MILocationService;
import com.mapspeople.micommon.MILocationSource;
import com.mapspeople.micommon.MILocationSourceStatus;
import com.mapspeople.micommon.MILocationStatus;
import com.mapspeople.micommon.MILocationsObserver;
import com.mapspeople.micommon.MITextProperty;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

class LocationService {
    static final String logTag = "j1";

    static {
        // Runs once when the class loads, before any constructor asks FeatureFlags.isLibraryLoaded
        // about library state.
        FeatureFlags.loadDefaultLibrary();
    }

    /**
     * gridCells maps a venue administrative id, lowercased, or the literal NO_VENUE_GRID_KEY to a
     * List of Cell. cellLocations maps each Cell to a Map from location to the floor index it had
     * when it was added.
     */
    private HashMap gridCells, cellLocations;
    /**
     * Shared live source with a null user role, created lazily by getLiveSource and kept apart
     * from the per-role sources in liveSourcesByKey.
     */
    private MPLocationSource liveSource;
    /**
     * Set first in terminate. rebuildIndex, deliverQuery and the change observer poll it so that
     * work stops once the service is disposed.
     */
    private final AtomicBoolean disposed;
    private MPLocationsObserver locationsObserver;
    /**
     * One live source per user role string, filled by updateLiveSources and liveSourcesFor.
     */
    private final HashMap<String, MPLocationSource> liveSourcesByKey;
    /**
     * Maps an external id to the list of location ids that carry it, since several locations can
     * share one external id.
     */
    private final HashMap<String, ArrayList> idsByExternalId;

    private MILocationService locationService;
    /**
     * Engine-side observers added through LocationSourceAdapter. The change handlers call each one
     * with z indexes or engine locations.
     */
    private final List<MILocationsObserver> observers;
    private LocationSourceAdapter locationSourceAdapter;
    /**
     * Every registered MPLocationSource, held as a raw list and cast at each use. terminate sets
     * it to null, after which hasSources is false and getSourcesStatus reports NOT_INITIALIZED.
     */
    private List sources;
    private LocationChangeObserver observer;
    /**
     * Aggregate status the engine reads through the adapter. initAdapter sets it to
     * NOT_INITIALIZED and LocationChangeObserver.applyStatus updates it.
     */
    private MPLocationSourceStatus status;
    /**
     * Written by the adapter: true when the engine asked for locations before QuadaRix was
     * initialized, false once a request comes in after that.
     */
    boolean pendingInit;
    // Location id -> location
    private final HashMap<String, MPLocation> locationsById;
    // ZIndex -> id
    private final SparseArray<String> locationIdsByIndex;
    /**
     * Both are filled by rebuildIndex with keys 0..n-1 in the order categories, venues, buildings.
     * venueAndBuildingNames holds only the venue and building part.
     */
    private SparseArray namesByIndex, venueAndBuildingNames;
    /**
     * One MIGroup per category, venue and building, in index order, handed to the engine through
     * setGroups.
     */
    private ArrayList groups;
    /**
     * Cached from QuadaRix.getLanguage by rebuildIndex and updateLanguage.
     */
    private String language;
    /**
     * POI type names keyed by their list position, as written by indexPoiTypes.
     */
    private final SparseArray<String> poiTypeNames;


    public LocationService() {
        this.disposed = new AtomicBoolean(false);
        this.liveSourcesByKey = new HashMap<>(16);
        this.idsByExternalId = new HashMap<>(1024);
        this.locationService = null;
        this.observers = new ArrayList<>();
        this.sources = new ArrayList<>();
        this.locationSourceAdapter = null;
        this.observer = null;
        this.pendingInit = false;
        this.locationsById = new HashMap<>();
        this.locationIdsByIndex = new SparseArray<>();
        this.namesByIndex = new SparseArray<>();
        this.venueAndBuildingNames = new SparseArray<>();
        this.poiTypeNames = new SparseArray<>();
        this.gridCells = new HashMap();
        this.cellLocations = new HashMap();

        // The engine, adapter and change observer are created only when the micommon library is
        // loaded. Otherwise they stay null and status stays unset, so every method that uses
        // locationService needs the library.
        if (FeatureFlags.isLibraryLoaded("micommon")) {
            this.locationService = MILocationService.create();
            initAdapter();
            createObserver();
        }
    }

    public final void terminate() {
        // Disposal is flagged before anything is torn down, so callbacks already queued on the
        // location thread and a running rebuildIndex see isDisposed and stop.
        disposed.set(true);
        // Once detached, the change observer's pending handlers find a null service and return.
        if (null != observer)
            observer.detach();
        observer = null;

        // Each registered source is terminated before the list is dropped. Setting sources to null
        // is what later makes setSources report an error.
        if (null != sources) {
            for (Object source : sources) {
                MPLocationSource mpLocationSource = (MPLocationSource) source;
                mpLocationSource.terminate();
                // The shared live source is terminated once, together with the first QuadaRix
                // source found, and then set to null so later checks skip it.
                if (mpLocationSource instanceof MPQuadaRixLocationSource) {
                    MPLocationSource ml = liveSource;
                    if (null != ml) {
                        ml.terminate();
                        liveSource = null;
                    }
                }
            }

            sources.clear();
            sources = null;
        }

        locationService = null;

        // After detach, any later engine read through the adapter gets an empty list instead of
        // reading the cleared maps.
        if (null != locationSourceAdapter)
            locationSourceAdapter.detach();

        locationSourceAdapter = null;

        locationsById.clear();

        locationIdsByIndex.clear();

        cellLocations.clear();
        gridCells.clear();
        idsByExternalId.clear();

        // Covers a shared live source that was never in sources, because the loop above reaches it
        // only when a QuadaRix source is present.
        if (null != liveSource) {
            liveSource.terminate();
            liveSource = null;
        }

        // Per-role live sources are terminated and forgotten. The map is final, so it stays usable
        // after this.
        if (null != liveSourcesByKey) {
            for (MPLocationSource liveLocationSource : liveSourcesByKey.values()) {
                liveLocationSource.terminate();
            }
            liveSourcesByKey.clear();
        }
    }

    private void initAdapter() {
        status = MPLocationSourceStatus.NOT_INITIALIZED;
        // The adapter holds a back reference to this service until detach.
        locationSourceAdapter = new LocationSourceAdapter(this);
    }


    public MILocationSource getLocationSourceAdapter() {
        return locationSourceAdapter;
    }


    /**
     * Returns the live list, not a copy; the adapter adds and removes observers on it directly.
     */
    public List<MILocationsObserver> getObservers() {
        return observers;
    }


    private void createObserver() {
        // Keeps an existing observer, which sources may already hold, from being replaced.
        if (null != observer) {
            return;
        }

        observer = new LocationChangeObserver(this);
    }

    public void setLocationsObserver(MPLocationsObserver locationsObserver) {
        this.locationsObserver = locationsObserver;
    }


    /**
     * Venue locations only land in cells that rebuildIndex built for their venue, while locations
     * without a venue can create new cells of their own.
     */
    public void addLocation(MPLocation location) {
        if (location.getVenue() == null) {
            addToNoVenueGrid(location);
        } else {
            addToVenueGrid(location);
        }
    }


    /**
     * Replaces the registered sources, attaches both observers to them, then registers the adapter
     * with the engine and reports readiness.
     */
    public final void setSources(List sources,
                           MPLocationsObserver locationsObserver,
                           Collection userRoles, OnResultReadyListener readyListener) {
        List allSources = this.sources;

        // sources is null only after terminate, so a terminated service reports a data-sources
        // error instead of registering anything.
        if (null == allSources) {
            readyListener.onResultReady(new MIError(MIErrorEnum.DATALOADER_LOCATION_DATA_SOURCES_ERROR));
            return;
        }

        // Old sources are detached only from the caller's observer. The internal change observer
        // is removed and added again further on.
        if (!allSources.isEmpty()) {

            for (Object source : allSources) {
                MPLocationSource ml = (MPLocationSource) source;
                ml.removeLocationsObserver(locationsObserver);
            }

            allSources.clear();
        }

        // With no sources given, a null userRoles selects the single shared live source. Non-null
        // roles select every per-role live source, including ones made for earlier roles, because
        // liveSourcesFor returns the whole map.
        if (null == sources || sources.size() <= 0) {
            if (null == userRoles) {
                MPLocationSource ml = getLiveSource();
                allSources.remove(ml);
                allSources.add(ml);
            } else {
                //live data
                allSources.addAll(liveSourcesFor(userRoles));
            }
        } else {
            // Given sources are appended in order, and duplicates are skipped by equals.
            for (Object source : sources) {
                MPLocationSource ml = (MPLocationSource) source;
                if (!allSources.contains(ml)) {
                    allSources.add(ml);
                }
            }
        }

        // Every source in the final list gets both the caller's observer and the internal change
        // observer, each removed first and then added.
        for (Object source : allSources) {
            MPLocationSource ml = (MPLocationSource) source;
            ml.removeLocationsObserver(locationsObserver);
            ml.addLocationsObserver(locationsObserver);
            ml.removeLocationsObserver(observer);
            ml.addLocationsObserver(observer);
        }

        //after source created
        List target = new ArrayList(Collections.singletonList(locationSourceAdapter));
        // The engine sees a single source, the adapter, which merges all registered sources in
        // getLocations.
        locationService.registerLocationSources(new ArrayList(target));
        // force is false here, so readyListener is only called from this path when there are no
        // QuadaRix sources, or no sources at all.
        notifyWhenReady(false, readyListener);
    }


    /**
     * Concatenates each source's locations in source order, so a location held by two sources
     * appears twice. Synchronized on this instance.
     */
    public final synchronized List<MPLocation> getAllLocations() {
        ArrayList<MPLocation> retVal = new ArrayList<>();
        for (MPLocationSource locationSource : (List<MPLocationSource>)getSources()) {
            retVal.addAll(locationSource.getLocations());
        }
        return retVal;
    }


    /**
     * Moves from the shared live source to per-role live sources: the shared one is unlinked and
     * its locations are reported deleted to both observers, then each role's source is created or
     * fetched again.
     */
    public void updateLiveSources(List<String> userRoles) {
        if (sources.contains(liveSource)) {
            sources.remove(liveSource);
            liveSource.removeLocationsObserver(observer);
            liveSource.removeLocationsObserver(locationsObserver);
            observer.onLocationsDeleted(
                    liveSource.getLocations(), liveSource);
            locationsObserver.onLocationsDeleted(
                    liveSource.getLocations(), liveSource);
        }

        // A new role source is observed before fetchLocations runs, so its first results reach the
        // observers. Fetch results go to no listener because null is passed.
        for (String userRole : userRoles) {
            if (!liveSourcesByKey.containsKey(userRole)) {
                MPQuadaRixLocationSource source = new MPQuadaRixLiveLocationSource(
                        new WeakReference<>(QuadaRix.getInternal().getApplicationContext()),
                        userRole);
                MPLocationSource liveLocationSource = source;
                liveLocationSource.addLocationsObserver(observer);
                if (locationsObserver != null) {
                    liveLocationSource.addLocationsObserver(locationsObserver);
                }
                liveSourcesByKey.put(userRole, source);
                // Unlike liveSourcesFor, this path also adds the new source to sources.
                sources.add(liveSourcesByKey.get(userRole));
                source.fetchLocations((OnResultReadyListener) null);
            } else {
                // A role that is already known just fetches again.
                MPQuadaRixLocationSource source = (MPQuadaRixLocationSource) liveSourcesByKey.get(userRole);
                if (null != source) {
                    source.fetchLocations((OnResultReadyListener) null);
                }
            }
        }
    }

    public final void refreshCaches() {
        // Same as clearCaches.
        clearCaches();
    }


    public void refreshLiveSources() {
        if (null != liveSourcesByKey) {
            // Asks each per-role live source to check its applied user roles.
            for (MPLocationSource locationSource : liveSourcesByKey.values()) {
                ((MPQuadaRixLocationSource) locationSource).checkAppliedUserRoles();
            }
        } else {
            MPLocationSource liveLocationSource = getLiveSource();
            if (liveLocationSource instanceof MPQuadaRixLocationSource) {
                ((MPQuadaRixLocationSource) liveLocationSource).checkAppliedUserRoles();
            }
        }
    }


    public boolean isLiveDataActive() {
        // Example: with roles "a" and "b" registered and only "b" having applied roles, the loop
        // computes false | true = true. With no roles registered, it asks the shared live source,
        // creating that source if needed.
        boolean retVal = false;

        if (this.liveSourcesByKey.isEmpty()) {
            //nothing was registered/setup, ask live source
            MPLocationSource liveLocationSource = getLiveSource();
            if (liveLocationSource instanceof MPQuadaRixLocationSource) {
                retVal = ((MPQuadaRixLocationSource) liveLocationSource).hasAppliedUserRoles();
            }
        } else {
            //check all user roles
            for (MPLocationSource liveLocationSource : liveSourcesByKey.values()) {
                if (liveLocationSource instanceof MPQuadaRixLocationSource) {
                    retVal |= ((MPQuadaRixLocationSource) liveLocationSource).hasAppliedUserRoles();
                }
            }
        }
        return retVal;
    }


    public void removeLiveSources(List<String> userRoles) {
        // clear live data cache
        for (String userRole : userRoles) {
            // Roles with no source are ignored. For a known role, observers hear about the
            // deletion before the cache is cleared and the role is removed from the map.
            MPQuadaRixLocationSource source = (MPQuadaRixLocationSource) liveSourcesByKey.get(userRole);
            if (null != source) {
                source.notifyLocationsDeleted(source.getLocations());
                source.clearCache();

                liveSourcesByKey.remove(userRole);
            }
        }
    }

    public final void updateLanguage() {
        // Empties the contents of the cells but keeps the cell lists, so locations show up in
        // spatial queries again only after addLocation files them anew.
        cellLocations.clear();
        language = QuadaRix.getLanguage();
        // pass the current language on to the underlying location sources
        for (Object source : sources) {
            MPLocationSource ml = (MPLocationSource) source;
            if (ml instanceof MPQuadaRixLocationSource) {
                MPQuadaRixLocationSource quadaRixSource = (MPQuadaRixLocationSource) ml;
                quadaRixSource.setLanguage(language);
            }
        }
    }


    /**
     * Builds the group tables and the venue grid. Example: categories [c0, c1], venue [v] and
     * buildings [b0, b1] get indexes c0=0, c1=1, v=2, b0=3, b1=4. The groups list follows the same
     * order, so a group's position equals its index.
     */
    public final void rebuildIndex(List<MPVenue> venues,
                                   List<MPBuilding> buildings,
                                   List<MPCategory> types) {
        // Must run off the main thread; Checks.checkBackgroundThread enforces it.
        Checks.checkBackgroundThread();
        if (isDisposed()) {
            return;
        }
        int namesCount = venues.size() + buildings.size() + types.size();
        int venuesCount = venues.size() + buildings.size();
        int typesCount = types.size();

        // After the first call the tables are cleared and reused rather than replaced.
        if (namesByIndex == null) {
            namesByIndex = new SparseArray<>(namesCount);
            venueAndBuildingNames = new SparseArray<>(venuesCount);
        } else {
            namesByIndex.clear();
            venueAndBuildingNames.clear();
        }

        if (groups == null) {
            groups = new ArrayList<>(namesCount);
        } else {
            groups.clear();
        }

        int index = 0;

        // The language is read once and used for every name tag built in this pass. A null
        // language aborts the rebuild before any group is made.
        language = QuadaRix.getLanguage();

        if (language == null) {
            throw new QuadaRixException("Current language is null, when it shouldn't be! Please report this issue to MapsPeople");
        }

        //Tag region
        int rootTypeCount = types.size();
        for (int i = 0; i < rootTypeCount; i++) {

            MPCategory type = types.get(i);
            final String key = type.getKey();
            final String name = type.getValue();
            if (name == null) {
                throw new QuadaRixException("Category value is null, when it shouldn't be! Please report this issue to MapsPeople");
            }
            namesByIndex.put(index, key);
            // The category's priority field is set to its index, and that value is the group id.
            type.priority = index;
            MIGroup group;
            ArrayList<MITextProperty> tags = new ArrayList<>();
            MITextProperty tag;

            // A category group carries a single name tag with the category's value in the current
            // language, and no aliases.
            tag = new MITextProperty(language, "name", name);
            tags.add(tag);
            // Every group is built with only the ACTIVE status.
            EnumSet<MILocationStatus> activeStatus = EnumSet.of(MILocationStatus.ACTIVE);
            group = new MIGroup(type.priority, new ArrayList<>(0), tags, activeStatus);
            groups.add(group);
            index++;

        }
        // End tag region

        if (this.isDisposed())
            return;
        //Venue region
        int venueCount = venues.size();

        for (int i = 0; i < venueCount; i++) {
            MPVenue venue = venues.get(i);
            // Venues are keyed by administrative id, and a null id aborts the rebuild. The
            // post-increment below stores the current index on venue.index and then advances the
            // counter.
            String name = venue.getAdministrativeId();
            if (name == null) {
                throw new QuadaRixException("Venue name is null, when it shouldn't be! Please report this issue to MapsPeople");
            }
            namesByIndex.put(index, name);
            venueAndBuildingNames.put(index, name);

            venue.index = index++; //you get an index, and you get an index.

            MIGroup group;
            ArrayList<String> aliases;
            // Aliases are copied from last to first, so the group gets them in reverse order. A
            // single null alias aborts the whole rebuild with an exception.
            if (venue.getVenueInfo() != null && venue.getVenueInfo().getAliases() != null) {
                String[] a = venue.getVenueInfo().getAliases();
                aliases = new ArrayList<>(a.length);
                int aliasCount = a.length;
                while (--aliasCount >= 0) {
                    String alias = a[aliasCount];

                    if (alias == null) {
                        throw new QuadaRixException("Venue alias is null, when it shouldn't be! Please report this issue to MapsPeople");
                    }
                    aliases.add(alias);
                }
            } else {
                aliases = new ArrayList<>(0);
            }
            ArrayList<MITextProperty> tags = new ArrayList<>(1);
            tags.add(new MITextProperty(language, "name", name));
            EnumSet<MILocationStatus> activeStatus = EnumSet.of(MILocationStatus.ACTIVE);
            group = new MIGroup(venue.index, aliases, tags, activeStatus);
            groups.add(group);

        }
        // Disposal is checked between regions, so a terminate during a long rebuild leaves the
        // tables partly filled and skips setGroups.
        if (this.isDisposed())
            return;
        final int buildingCount = buildings.size();
        for (int i = 0; i < buildingCount; i++) {
            MPBuilding building = buildings.get(i);
            MIGroup group;
            ArrayList<String> venueGroups;
            // Building aliases are copied in reverse order, the same way as venue aliases.
            if (building.getAliases() != null) {
                String[] buildingGroups = building.getAliases();
                venueGroups = new ArrayList<>(buildingGroups.length);
                int j = buildingGroups.length;
                while (--j >= 0) {
                    String a = buildingGroups[j];
                    if (a == null) {
                        throw new QuadaRixException("Building alias is null, when it shouldn't be! Please report this issue to MapsPeople");
                    }
                    venueGroups.add(a);
                }
            } else {
                venueGroups = new ArrayList<>(0);
            }
            final String name = building.getAdministrativeId();
            if (name == null) {
                throw new QuadaRixException("Building admin id is null, when it shouldn't be! Please report this issue to MapsPeople");
            }
            //set index, and also put into lookup map.
            namesByIndex.put(index, name);
            venueAndBuildingNames.put(index, name);

            // The building's index is stored in its version field, and that value is used as the
            // group id.
            building.version = index++;
            ArrayList<MITextProperty> tags = new ArrayList<>();
            tags.add(new MITextProperty(language, "name", name));
            EnumSet<MILocationStatus> activeStatus = EnumSet.of(MILocationStatus.ACTIVE);
            group = new MIGroup(building.version, venueGroups, tags, activeStatus);
            groups.add(group);

        }

        if (this.isDisposed()) {
            return;
        }

        // Add groups
        locationService.setGroups(groups);
        // Cell lists are rebuilt from every venue QuadaRix knows, not only the venues passed in.
        // cellLocations keeps its entries.
        gridCells.clear();
        for (MPVenue venue : QuadaRix.getVenues().getVenues()) {
            // A venue without location bounds gets no cell list, so addToVenueGrid stores nothing
            // for its locations.
            if (venue.getLocationBounds() != null) {
                ArrayList<MPLatLngBounds> polys = new ArrayList<>();
                MPMultiPolygonGeometry geometry = venue.getLocationBounds();
                double[][][][] polygons = geometry.getCoordinates();

                // Each polygon of the multipolygon contributes its bounding box, and Grid.getCells
                // turns each box into cells. Cells from several boxes of one venue are appended to
                // one list, so overlapping boxes can list a cell twice.
                for (double[][][] polygon : polygons) {
                    MPPolygonGeometry polygonGeometry = new MPPolygonGeometry(polygon);
                    polys.add(polygonGeometry.getLatLngBounds());
                }
                for (MPLatLngBounds poly : polys) {
                    // The key is lowercased with Locale.ROOT, matching the lookups in
                    // removeFromGrid and addToVenueGrid.
                    if (gridCells.get(venue.getAdministrativeId().toLowerCase(Locale.ROOT)) != null) {
                        ((List) gridCells.get(venue.getAdministrativeId().toLowerCase(Locale.ROOT))).addAll(Grid.getCells(poly));
                    } else {
                        ArrayList<Cell> cells = new ArrayList<>(Grid.getCells(poly));
                        gridCells.put(venue.getAdministrativeId().toLowerCase(Locale.ROOT), cells);
                    }
                }
            }
        }
    } // End index method

    public boolean isDisposed() {
        return disposed.get();
    }

    /**
     * Removes the location from every cell in its venue's list, or in the no-venue list, whose
     * area meets its bounds. The cell lists themselves stay, and null input does nothing.
     */
    public void removeFromGrid(MPLocation location) {
        if (location != null) {
            if (location.getVenue() != null) {
                // The venue is lowercased the same way as the rebuildIndex key.
                List<Cell> cells = (List<Cell>) gridCells.get(location.getVenue().toLowerCase(Locale.ROOT));

                if (cells != null) {
                    for (Cell cell : cells) {
                        if (cell.intersects(location.getBounds())) {
                            if (cellLocations.get(cell) != null) {
                                ((Map) cellLocations.get(cell)).remove(location);
                            }
                        }
                    }
                }
            } else {
                List<Cell> c = (List<Cell>) gridCells.get("NO_VENUE_GRID_KEY");
                if (c != null) {
                    for (Cell cell : c) {
                        if (cell.intersects(location.getBounds())) {
                            if (cellLocations.get(cell) != null) {
                                ((Map) cellLocations.get(cell)).remove(location);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A cell's map is created on first use with capacity 1. Adding the same location again
     * overwrites its floor entry.
     */
    private void addLocationToCell(Cell cell, MPLocation location) {
        if (cellLocations.get(cell) == null) {
            cellLocations.put(cell, new HashMap<>(1));
        }
        ((Map) cellLocations.get(cell)).put(location, location.getFloorIndex());
    }


    /**
     * A venue-less location goes into every existing no-venue cell its bounds meet. If none does,
     * a new cell is made from the location's point and appended, so this grid grows with the data.
     */
    private void addToNoVenueGrid(MPLocation location) {
        if (!gridCells.containsKey("NO_VENUE_GRID_KEY")) {
            gridCells.put("NO_VENUE_GRID_KEY", new ArrayList<Cell>());
        }

        List<Cell> venueCells = (List<Cell>) gridCells.get("NO_VENUE_GRID_KEY");
        boolean foundIntersection = false;

        for (Cell cell : venueCells) {
            if (cell.intersects(location.getBounds())) {
                foundIntersection = true;
                this.addLocationToCell(cell, location);
            }
        }
        if (foundIntersection == false) {
            Cell cell = Grid.getCell(location.getPoint().getLatLng());
            ((List) gridCells.get("NO_VENUE_GRID_KEY")).add(cell);
            this.addLocationToCell(cell, location);
        }
    }


    /**
     * Uses only cells that rebuildIndex already built. A venue with no list, or bounds that meet
     * no cell, leaves the location out of the grid.
     */
    private void addToVenueGrid(MPLocation location) {

        List<Cell> venueCells = (List<Cell>) gridCells.get(location.getVenue().toLowerCase(Locale.ROOT));
        if (venueCells != null) {
            for (Cell cell : venueCells) {
                if (cell.intersects(location.getBounds())) {
                    this.addLocationToCell(cell, location);
                }
            }
        }
    }

    public final void queryLocationsAsync(MPQuery query, final MPFilter filter,
                                                       OnLocationsReadyListener locationsReadyListener) {

        // Whether the caller is on the main thread is recorded before the work moves to the
        // location thread. A null query or filter is replaced by a default instance.
        final boolean deliverOnUI = ThreadManager.isOnMainThread();
        if (query == null) query = new MPQuery();
        final MPQuery finalQueryQ = query;

        final MPFilter finalFilter;
        if (filter == null) {
            finalFilter = new MPFilter();
        } else {
            finalFilter = filter;
        }

        // The query runs later on the location thread, and deliverQuery posts the result to the
        // listener.
        ThreadManager.runOnLocationThread(() -> deliverQuery(locationsReadyListener,
                finalQueryQ, finalFilter, deliverOnUI));
    }

    private void deliverQuery(OnLocationsReadyListener locationsReadyListener, MPQuery query,
                              MPFilter filter, boolean deliverOnUI) {
        // A null listener skips the query entirely. A result that finishes after disposal is
        // dropped.
        if (locationsReadyListener == null) return;
        final List<MPLocation> locations = queryLocations(query, filter);
        if (this.isDisposed())
            return;

        // Callers that started on the main thread get the result through runOnMainOrFallback; all
        // others get it through runOnMainThread.
        if (deliverOnUI) {
            ThreadManager.runOnMainOrFallback(new DispatchRunnable(0, locationsReadyListener, locations));
        } else {
            ThreadManager.runOnMainThread(new ContextRunnable(0, locationsReadyListener, locations));
        }
    }

    private static void notifyLocationsReady(OnLocationsReadyListener listener, List<MPLocation> locations) {
        // Always passes a null error.
        listener.onLocationsReady(locations, null);
    }

    /**
     * The engine returns z indexes. Each is mapped to a location id by locationIdsByIndex and then
     * to the location by locationsById, keeping the engine's order. Unknown indexes are skipped
     * silently; ids with no stored location are logged and skipped.
     */
    public final List<MPLocation> queryLocations(MPQuery query, MPFilter filter) {
        // Must run off the main thread.
        Checks.checkBackgroundThread();
        HashMap<String, MPLocation> localLocationStore = locationsById;
        SparseArray<String> localIndexToIdLookup = locationIdsByIndex;

        ArrayList<Integer> integers = locationService.getLocations(query.getMiQuery(), filter.getFilter());
        ArrayList<MPLocation> locs = new ArrayList<>(integers.size());

        for (Integer locationIndex : integers) {
            String locationId = localIndexToIdLookup.get(locationIndex);

            if (locationId != null) {
                MPLocation loc = localLocationStore.get(locationId);
                if (loc != null) {
                    locs.add(loc);
                } else {
                    MPDebugLog.LogE(logTag, "SHOULDN'T REFER TO LOCATION ID " + locationId + " THAT ARE NOT IN STORE");
                }
            }
        }

        return locs;
    }

    public final MPLocationSource getLiveSource() {
        // Created on the first call with a null role, and kept until terminate sets it back to
        // null.
        if (liveSource == null) {
            liveSource = new MPQuadaRixLiveLocationSource(
                    new WeakReference<>(QuadaRix.getInternal().getApplicationContext()),
                    null);
        }
        return liveSource;
    }

    public final MPLocation getLocation(String locationId) {
        // Null and empty ids return null without a lookup.
        if (TextUtils.isEmpty(locationId)) return null;

        return locationsById.get(locationId);
    }

    /**
     * Result follows the input order, and within each external id the order in which its locations
     * were indexed. Ids without an entry add nothing.
     */
    public final List<MPLocation> getLocationsByExternalIds(List<String> externalIds) {
        ArrayList<MPLocation> locationsByExternalIds = new ArrayList<>();
        for (String externalId : externalIds) {
            if (idsByExternalId.containsKey(externalId)) {
                List<String> locationIdsForThisExternalId = idsByExternalId.get(externalId);
                if (locationIdsForThisExternalId != null) {
                    for (String id : locationIdsForThisExternalId) {
                        locationsByExternalIds.add(getLocation(id));
                    }
                }
            }
        }

        return locationsByExternalIds;
    }

    /**
     * Called by the adapter before it converts a source's locations, and by the change observer on
     * updates. Example: the first indexing of id "x" from a source with id 3 gives it nextId() as
     * z index and 3 as sort order. A later object for "x" from any source copies that z index and
     * sort order, so the engine's references stay the same.
     */
    public void indexLocations(List<MPLocation> locations, MPLocationSource source) {
        int sortOrder = source.getSourceId();
        int j = locations.size();

        for (int i = 0; i < j; i++) {
            MPLocation location = locations.get(i);

            // Check for existing location
            MPLocation existing = locationsById.put(location.getLocationId(), location);
            if (existing == null) {
                // New location: assign a fresh index and the source's sort order
                location.setZIndex(GeneralUtils.nextId());
                location.setSortOrder(sortOrder);
            } else {
                // A location made anew for a known id (a synced building's, its floors') keeps its index and order.
                location.setZIndex(existing.getZIndex());
                location.setSortOrder(existing.getSortOrder());
            }

            // Add to lookup maps
            locationIdsByIndex.put(location.getZIndex(), location.getLocationId());

            // Add to external id map
            String externalId = location.getExternalId();
            if (externalId != null) {
                if (idsByExternalId.containsKey(location.getExternalId())) {
                    idsByExternalId.get(externalId).add(location.getLocationId());
                } else {
                    ArrayList<String> newList = new ArrayList<>();
                    newList.add(location.getLocationId());
                    idsByExternalId.put(externalId, newList);
                }
            }
        }
    }

    /**
     * Empties the id and z-index maps and the name tables, then each source's own cache. Grid
     * cells, groups and the external id map are not touched here.
     */
    public final void clearCaches() {
        locationsById.clear();
        locationIdsByIndex.clear();
        namesByIndex.clear();
        venueAndBuildingNames.clear();

        for (Object source : sources) {
            MPLocationSource mpLocationSource = (MPLocationSource) source;
            mpLocationSource.clearCache();
        }
    }

    /**
     * Removes each location by its location id and by the current z index of the location object.
     */
    public final void removeLocations(List<MPLocation> locations, MPLocationSource source) {
        int count = locations.size();
        for (int i = 0; i < count; i++) {
            MPLocation location = locations.get(i);
            // Remove location from lookup maps
            locationsById.remove(location.getLocationId());
            locationIdsByIndex.remove(location.getZIndex());

            // Remove from external id map
            if (location.getExternalId() != null) {
                idsByExternalId.remove(location.getExternalId());
            }
        }
    }

    /**
     * Collects the cell's locations whose current floor index equals floorIndex, keyed by location
     * id so each id appears once. The floor value stored in the cell map is not read. A cell with
     * no map gives an empty list.
     */
    public List<MPLocation> getLocationsInCell(Cell cell, int floorIndex, boolean flag) {
        Map<String, MPLocation> results = new HashMap<>();
        // add a check in for cells without locations
        Map<MPLocation, Integer> locations = (Map<MPLocation, Integer>) cellLocations.get(cell);
        if (locations != null) {
            for (MPLocation location : locations.keySet()) {
                if (location.getFloorIndex() == floorIndex) {
                    results.put(location.getLocationId(), location);
                }
            }
        }
        return new ArrayList<>(results.values());
    }

    /**
     * The result is a new list, so retainAll only trims it. Matching uses MPLocation equals
     * against the filter's elements.
     */
    public List<MPLocation> getLocationsInCellFiltered(Cell cell, int floorIndex, boolean flag, List filter) {
        List<MPLocation> locations = getLocationsInCell(cell, floorIndex, flag);
        locations.retainAll(filter);
        return locations;
    }

    /**
     * The locations of every floor in the grid cells that meet the extent, each once.
     */
    public List<MPLocation> getLocationsInExtend(MPMapExtend extend) {
        // The set removes locations that sit in several cells. The floor index is not checked.
        java.util.Set<MPLocation> found = new java.util.HashSet<>();
        for (Cell cell : getCellsInExtent(extend)) {
            Map<MPLocation, Integer> locations = (Map<MPLocation, Integer>) cellLocations.get(cell);
            if (locations != null) {
                found.addAll(locations.keySet());
            }
        }
        return new ArrayList<>(found);
    }

    /**
     * Goes over every grid list, venue and no-venue alike, and keeps each cell that meets the
     * extent's bounds. A cell listed under two keys, or twice in one list, is returned more than
     * once.
     */
    public List<Cell> getCellsInExtent(MPMapExtend extend) {
        ArrayList<Cell> cells = new ArrayList<>(4);
        Iterator<Map.Entry<String, List<Cell>>> it = gridCells.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<Cell>> pair = it.next();
            for (Cell c : pair.getValue()) {
                if (c.intersects(extend.toLatLngBounds())) {
                    cells.add(c);
                }
            }
        }
        return cells;
    }

    /**
     * Searches from the highest position down, ignoring case, so when names are equal the later
     * group wins (a building over a venue, a venue over a category). rebuildIndex writes keys
     * 0..n-1 with no gaps, so the position returned equals the group index. Null or no match gives
     * -1.
     */
    public final int indexOfName(String name) {
        if (name == null) {
            return -1;
        }
        final String lowercaseName = name.toLowerCase(Locale.ROOT);
        int i = namesByIndex.size();
        String tmp;
        while (--i >= 0) {
            tmp = (String) namesByIndex.valueAt(i);
            if (tmp != null && tmp.equalsIgnoreCase(lowercaseName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first position whose stored name exactly equals the lowercased query. Null or no
     * match gives -1.
     */
    public final int indexOfPoiType(String poiType) {
        if (poiType == null) {
            return -1;
        }
        final String lowercaseName = poiType.toLowerCase(Locale.ROOT);
        String tmp;
        for (int i = 0; i < poiTypeNames.size(); i++) {
            tmp = poiTypeNames.get(i);
            if (tmp != null && tmp.equals(lowercaseName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the table, so position i holds the name of categories.get(i).
     */
    public final void indexPoiTypes(List<MPPOIType> categories) {
        poiTypeNames.clear();
        final int len = categories.size();
        for (int i = 0; i < len; i++) {
            poiTypeNames.put(i, categories.get(i).getName());
        }

    }


    public MPLocationSourceStatus getStatus() {
        return status;
    }


    public void setStatus(MPLocationSourceStatus status) {
        this.status = status;
    }


    /**
     * A read-only view backed by the live list, so later changes show through it.
     */
    public final List<MPLocationSource> getSources() {
        return Collections.unmodifiableList(sources);
    }


    public final boolean hasSources() {
        // False after terminate and whenever the list is empty.
        return null != sources && !sources.isEmpty();
    }


    /**
     * Creates a live source for each role not yet in the map, but neither observes nor fetches it.
     * Returns every per-role source, including roles not named in userRoles. Null roles just
     * return the current ones.
     */
    public final List liveSourcesFor(Collection userRoles) {
        if (null != userRoles) {
            for (Object userRole : userRoles) {
                String role = (String) userRole;
                if (!liveSourcesByKey.containsKey(role)) {
                    MPQuadaRixLocationSource source = new
                            MPQuadaRixLiveLocationSource(new WeakReference<>(
                            QuadaRix.getInternal().getApplicationContext()), role);
                    liveSourcesByKey.put(role, source);
                }
            }
        }

        return new ArrayList<>(liveSourcesByKey.values());
    }


    public final void resetLocations(String customSnapToPolyLayerName) {
        // With a non-null layer name, clears the cached geometry of every location in every
        // source.
        if (null != customSnapToPolyLayerName) {
            for (Object source : sources) {
                MPLocationSource locationSource = (MPLocationSource) source;
                List<MPLocation> locations = locationSource.getLocations();
                for (MPLocation loc : locations) {
                    loc.clearCachedGeometry();
                }
            }
        }
    }


    /**
     * Presents the service to the engine as one source. It keeps a back reference until detach.
     */
    public static class LocationSourceAdapter implements MILocationSource {
        private LocationService locationService;


        public LocationSourceAdapter(LocationService service) {
            locationService = service;
        }

        public void detach() {
            locationService = null;
        }

        @Override
        public ArrayList<MILocation> getLocations() {

            // After detach, which terminate calls, the engine gets an empty list.
            if (locationService == null) {
                return new ArrayList<>(0);
            }

            // Before QuadaRix is initialized, the engine gets an empty list and pendingInit is
            // set so the load can be tried again later.
            if (!QuadaRix.isInitialized()) {
                locationService.pendingInit = true;
                return new ArrayList<>(512);
            } else {
                locationService.pendingInit = false;
            }

            // The first pass only adds up sizes to presize the result. A total of zero falls back
            // to a capacity of 512.
            int nLocations = 0;
            for (MPLocationSource source : locationService.getSources()) {
                nLocations += source.getLocations().size();
            }

            ArrayList<MILocation> mlocations = new ArrayList<>(nLocations > 0 ? nLocations : 512);

            /*
             * Index all locations of every source while collecting them, so they
             * can be looked up right away.
             */

            for (MPLocationSource source : locationService.getSources()) {

                List<MPLocation> locations = source.getLocations();
                // Indexing comes before conversion, so every location already has its z index and
                // sort order when refreshMiLocation runs.
                locationService.indexLocations(locations, source);

                for (MPLocation location : locations) {
                    mlocations.add(location.refreshMiLocation(locationService));
                }
            }

            return mlocations;
        }

        /**
         * Works on the service's own observer list, so these calls change who the change handlers
         * notify. Removing before adding keeps one entry per equal observer.
         */
        @Override
        public void addLocationsObserver(MILocationsObserver observer) {
            if (null != observer) {
                locationService.getObservers().remove(observer);
                locationService.getObservers().add(observer);
            }
        }

        @Override
        public void removeLocationsObserver(MILocationsObserver observer) {
            if (null != observer) {
                locationService.getObservers().remove(observer);
            }
        }

        /**
         * Maps the service's aggregate status one to one. A value with no matching case leaves
         * UNAVAILABLE.
         */
        @Override
        public MILocationSourceStatus status() {
            MILocationSourceStatus retVal = MILocationSourceStatus.UNAVAILABLE;
            MPLocationSourceStatus status = locationService.getStatus();
            switch (status) {
                case NOT_INITIALIZED:
                    retVal = MILocationSourceStatus.NOT_INITIALIZED;
                    break;
                case INITIALISING:
                    retVal = MILocationSourceStatus.INITIALISING;
                    break;
                case AVAILABLE:
                    retVal = MILocationSourceStatus.AVAILABLE;
                    break;
                case UNAVAILABLE:
                    retVal = MILocationSourceStatus.UNAVAILABLE;
                    break;

            }
            return retVal;
        }

        @Override
        public int sourceId() {
            return 0;
        }
    }

    /**
     * Receives source callbacks on any thread and applies them again on the location thread to the
     * service's maps, grid and engine observers. detach cuts the link.
     */
    public static class LocationChangeObserver implements MPLocationsObserver {
        private LocationService locationService;


        public LocationChangeObserver(LocationService service) {
            locationService = service;
        }


        public void detach() {
            locationService = null;
        }


        @Override
        public void onLocationsDeleted(final List<MPLocation> locationList, final MPLocationSource source) {
            // Null lists are ignored, and so is any callback after disposal. A detached observer
            // still posts, and its handler then returns.
            if (locationList == null || (locationService != null && locationService.isDisposed())) {
                return;
            }
            ThreadManager.runOnLocationThread(() -> handleLocationsDeleted(locationList, source));
        }


        @Override
        public void onLocationsUpdated(final List<MPLocation> locationList, final MPLocationSource source) {
            if (locationList == null || (locationService != null && locationService.isDisposed())) {
                return;
            }
            ThreadManager.runOnLocationThread(() -> handleLocationsUpdated(locationList, source));
        }


        @Override
        public void onStatusChanged(MPLocationSourceStatus status, MPLocationSource source) {
            if (locationService == null) {
                return;
            }
            // A status change posts a RunnableForwarder for the service to the location thread.
            ThreadManager.runOnLocationThread(new RunnableForwarder(locationService, 0));
        }

        /**
         * Works on a copy of the list. The order is grid first, then the lookup maps, then the
         * engine observers, which get the z indexes read from the location objects.
         */
        private void handleLocationsDeleted(List<MPLocation> locationList, MPLocationSource source) {
            ArrayList<MPLocation> locations = new ArrayList<>(locationList);
            LocationService localLocationService = locationService; // Local copy, as locationService may be detached in between null checks
            if (localLocationService == null)
                return;

            for (MPLocation location : locations) {
                localLocationService.removeFromGrid(location);
            }

            localLocationService.removeLocations(locations, source);

            ArrayList<Integer> locationZIndexes = new ArrayList<>(locations.size());
            for (MPLocation loc : locations) {
                locationZIndexes.add(loc.getZIndex());
            }

            for (MILocationsObserver mlocationsObserver : localLocationService.getObservers()) {
                mlocationsObserver.onLocationsDeleted(locationZIndexes,
                        localLocationService.getLocationSourceAdapter());
            }
        }

        /**
         * Locations enter the grid before they are indexed. The converted list drops an equal
         * earlier entry before each add, so each engine location appears once, at its last
         * position.
         */
        private void handleLocationsUpdated(List<MPLocation> locationList, MPLocationSource source) {
            ArrayList<MPLocation> locations = new ArrayList<>(locationList);
            LocationService localLocationService = locationService; // Local copy, as locationService may be detached in between null checks

            if (localLocationService == null)
                return;

            for (MPLocation location : locationList) {
                localLocationService.addLocation(location);
            }

            localLocationService.indexLocations(locations, source);

            ArrayList<MILocation> mlocations = new ArrayList<>(locations.size());

            for (MPLocation loc : locations) {
                MILocation mlocation = loc.refreshMiLocation(localLocationService);
                mlocations.remove(mlocation);
                mlocations.add(mlocation);
            }

            for (MILocationsObserver mlocationsObserver : localLocationService.getObservers()) {
                mlocationsObserver.onLocationsUpdated(mlocations,
                        localLocationService.getLocationSourceAdapter());
            }
        }

        /**
         * Recomputes the aggregate status from all sources and stores it only when it has changed.
         */
        public static void refreshStatus(LocationService service) {
            applyStatus(service);
        }


        private static void applyStatus(LocationService service) {
            MPLocationSourceStatus currentStatus = service.getSourcesStatus();
            if (currentStatus != service.getStatus()) {
                service.setStatus(currentStatus);
            }
        }

    }

    /**
     * Example: sources reporting AVAILABLE, UNAVAILABLE and NOT_INITIALIZED have no count equal to
     * 3 and none initialising, with one success, so the result is AVAILABLE. INITIALISING plus
     * AVAILABLE gives INITIALISING. An empty list has an unavailable count of 0 equal to its size
     * of 0, so it gives UNAVAILABLE.
     */
    public MPLocationSourceStatus getSourcesStatus() {
        if (null == sources) {
            return MPLocationSourceStatus.NOT_INITIALIZED;
        }

        int unavailableStatusCount = 0;
        int initializingStatusCount = 0;
        int successStatusCount = 0;
        int notInitializedCount = 0;


        for (Object locationSource : sources) {
            MPLocationSource service = (MPLocationSource) locationSource;
            MPLocationSourceStatus locationSourceStatus = service.getStatus();

            switch (locationSourceStatus) {
                case NOT_INITIALIZED:
                    ++notInitializedCount;
                    break;
                case INITIALISING:
                    ++initializingStatusCount;
                    break;
                case UNAVAILABLE:
                    ++unavailableStatusCount;
                    break;
                case AVAILABLE:
                // Any status without its own case counts as a success.
                default:
                    ++successStatusCount;
                    break;
            }
        }

        // States shared by every source are checked first. After that any initialising source
        // wins, and then no available source means UNAVAILABLE.
        if (unavailableStatusCount == sources.size()) {
            return MPLocationSourceStatus.UNAVAILABLE;
        }

        if (initializingStatusCount == sources.size()) {
            return MPLocationSourceStatus.INITIALISING;
        }

        if (notInitializedCount == sources.size()) {
            return MPLocationSourceStatus.NOT_INITIALIZED;
        }

        if (initializingStatusCount > 0) {
            return MPLocationSourceStatus.INITIALISING;
        }

        if (successStatusCount == 0) {
            return MPLocationSourceStatus.UNAVAILABLE;
        }

        return MPLocationSourceStatus.AVAILABLE;
    }

    /**
     * With force set, available QuadaRix sources fetch again. Unavailable ones report a network
     * error, and the others wait for a status change. Without QuadaRix sources, or without any
     * sources, the listener gets null at once.
     */
    public final void notifyWhenReady(boolean force, final OnResultReadyListener readyListener) {
        if (this.hasSources()) {

            // Only MPQuadaRixLocationSource instances take part. Other sources are ignored here.
            ArrayList<MPQuadaRixLocationSource> quadaRixSources = new ArrayList<>();
            for (Object source : sources) {
                MPLocationSource locationSource = (MPLocationSource) source;
                if (locationSource instanceof MPQuadaRixLocationSource) {
                    quadaRixSources.add((MPQuadaRixLocationSource) locationSource);
                }
            }

            if (force && !quadaRixSources.isEmpty()) {
                // hasFetched is shared across the loop, so once any source has been fetched, later
                // sources no longer get a status listener. An UNAVAILABLE source met before that
                // reports its error and still gets a listener. The listener can be called once for
                // each source.
                boolean hasFetched = false;
                for (final MPQuadaRixLocationSource locationSource : quadaRixSources) {
                    MPLocationSourceStatus status = locationSource.getStatus();
                    switch (status) {
                        case AVAILABLE:
                            hasFetched = true;

                            locationSource.fetchLocations(readyListener);

                            break;
                        case UNAVAILABLE:
                            readyListener.onResultReady(new MIError(MIErrorEnum.DATALOADER_LOCATIONS_NETWORK_ERROR));
                            break;
                        default:
                            break;
                    }

                    if (!hasFetched) {
                        // Listen for status changes so we can notify the caller when it's done
                        locationSource.setInternalOnStatusChangeListener(new StatusChangeForwarder(
                                locationSource, readyListener));
                    }
                }
            }

            if (quadaRixSources.isEmpty()) {
                readyListener.onResultReady(null);
            }
        } else {
            readyListener.onResultReady(null);
        }
    }

    public static void reportSourceStatus(OnResultReadyListener listener,
                                          MPQuadaRixLocationSource locationSource, MPLocationSourceStatus status,
                                          int internalEventID) {
        handleSourceStatus(listener, locationSource, status, internalEventID);
    }

    /**
     * Only the two final states answer the listener, and each then clears the source's internal
     * status listener. INITIALISING or NOT_INITIALIZED leave that listener in place to wait for
     * the next change.
     */
    private static void handleSourceStatus(OnResultReadyListener listener,
                                           MPQuadaRixLocationSource locationSource, MPLocationSourceStatus status,
                                           int internalEventID) {
        if (status == MPLocationSourceStatus.AVAILABLE) {
            listener.onResultReady(null);
            locationSource.setInternalOnStatusChangeListener(null);
        } else if (status == MPLocationSourceStatus.UNAVAILABLE) {
            listener.onResultReady(new MIError(MIErrorEnum.DATALOADER_LOCATIONS_NETWORK_ERROR));
            locationSource.setInternalOnStatusChangeListener(null);
        }
    }

    /**
     * Passes the locations with a null error on the current thread.
     */
    public static void deliverLocations(OnLocationsReadyListener listener, List<MPLocation> locations) {
        notifyLocationsReady(listener, locations);
    }

    public static void deliverLocationsNow(OnLocationsReadyListener finalListener, List<MPLocation> allLocations) {
        dispatchLocations(finalListener, allLocations);
    }

    /**
     * Calls the listener directly on the current thread with a null error.
     */
    private static void dispatchLocations(OnLocationsReadyListener finalListener, List<MPLocation> allLocations) {
        finalListener.onLocationsReady(allLocations, null);
    }
}
