/*
 * Loads a building list from JSON, given as a string or a stream, into an MPBuildingCollection and
 * keeps it in the inherited memory cache. The constructor sets up the base loader (composite key,
 * "_buildings_" suffix, error codes) and builds the URL from baseDir, locale and key. setLocale
 * rebuilds that URL, so a later startLoad fetches the new locale. cache merges a result into any
 * collection already stored. clearMemory clears each building's own caches before emptying the
 * map.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * Loader of building data
 */
class BuildingLoader extends OfflineDataLoader {
    /**
     * Building-set key; kept so setLocale can rebuild the URL with it.
     */
    private final String key;

    public BuildingLoader(WeakReference context, String apiKey, String locale, String key) {
        super(context, apiKey, locale);
        useCompositeKey = true;
        keySuffix = "_buildings_";
        networkErrorCode = MIError.DATALOADER_BUILDINGS_NETWORK_ERROR;
        defaultErrorCode = MIError.DATALOADER_BUILDINGS_OFFLINE_DATA_NOT_FOUND;
        this.key = key;
        // Must follow super(), since baseDir and locale are set by the base constructor.
        url = SyncUrlBuilder.getBuildingsUrl(this.baseDir, this.locale, key);
    }

    @Override
    public void startLoad(ResultReadyCallback listener) {
        load(url, listener);
    }

    @Override
    public void setLocale(String locale) {
        this.locale = locale;
        url = SyncUrlBuilder.getBuildingsUrl(baseDir, locale, key);
    }

    @Override
    public void cache(Object result) {
        putCollection((MPBuildingCollection)result);
    }

    @Override
    public void clearMemory() {
        if(memoryCache != null) {
            // The memory cache is read as a Map of collections; each building's caches are cleared
            // before the map itself is emptied.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) memoryCache).entrySet()) {
                MPBuildingCollection bc = (MPBuildingCollection) entry.getValue();

                int i = bc.buildings.size();
                while (--i >= 0) {
                    ((MPBuilding) bc.buildings.get(i)).clearCaches();
                }
            }
            memoryCache.clear();
        }
    }

    @Override
    public MPBuildingCollection decodeString(String json) {
        // The anonymous TypeToken subclass carries the generic ArrayList<MPBuilding> type to the
        // parser; a null parse gives a null collection.
        ArrayList<MPBuilding> list = (ArrayList<MPBuilding>) MPJsonParser.parse(json, new com.google.gson.reflect.TypeToken<ArrayList<MPBuilding>>() {}.getType());
        if(list != null) {
            return new MPBuildingCollection(list);
        }
        return null;
    }

    @Override
    public MPBuildingCollection decode(InputStream data) {
        ArrayList<MPBuilding> list = (ArrayList<MPBuilding>) MPJsonParser.parse(data, new com.google.gson.reflect.TypeToken<ArrayList<MPBuilding>>() {}.getType());
        if(list != null) {
            return new MPBuildingCollection(list);
        }
        return null;
    }

    public void putCollection(MPBuildingCollection value) {
        //To add a collection to the cache we check if it was already added, if that is the case we update the
        //buildings in the collection with updateFrom(value), otherwise the collection is just added to the memory cache
        String key = buildKey();
        MPBuildingCollection internal = (MPBuildingCollection) memoryCache.get(key);
        // A new collection is stored as is; an existing one is updated in place, and if updateFrom
        // returns false the new value replaces it.
        if(internal == null || !internal.updateFrom(value)) {
            memoryCache.put(key, value);
        }
    }

}
