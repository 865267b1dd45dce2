/*
 * Loads a route layer's JSON array as an untyped list and wraps it in an ItemList. The constructor
 * sets up the base loader: no composite key, the "_routelayer" suffix and route-layer error codes.
 * It then builds the URL from baseDir, locale and layerKey. setLocale rebuilds that URL, so the
 * next startLoad uses the new locale.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loader of route layers.
 */
class RouteLayerLoader extends OfflineDataLoader {

    /**
     * Layer key; kept so setLocale can rebuild the URL.
     */
    private final String layerKey;

    /**
     * Wrapper class for holding a list of objects in a deserialization-friendly list.
     */
    public static class ObjectListType extends com.google.gson.reflect.TypeToken<List<Object>> { }

    public RouteLayerLoader(WeakReference context, String apiKey, String locale, String layerKey) {
        super(context, apiKey, locale);
        useCompositeKey = false;
        keySuffix = "_routelayer";
        networkErrorCode = MIError.DATALOADER_ROUTELAYER_NETWORK_ERROR;
        defaultErrorCode = MIError.DATALOADER_ROUTELAYER_OFFLINE_DATA_NOT_FOUND;
        this.layerKey = layerKey;
        // Must follow super(), because baseDir and locale are set there.
        url = SyncUrlBuilder.getRouteLayerUrl(this.baseDir, this.locale, layerKey);
    }

    @Override
    public void startLoad(ResultReadyCallback listener) {
        load(url, listener);
    }

    @Override
    public void setLocale(String locale) {
        this.locale = locale;
        url = SyncUrlBuilder.getRouteLayerUrl(baseDir, locale, layerKey);
    }

    @Override
    public ItemList decodeString(String json) {
        List<Object> items;
        // A null parse result is returned as null rather than as an empty ItemList.
        items = (List<Object>) MPJsonParser.parse(json, new ObjectListType().getType());
        if(items != null) {
            return new ItemList(items);
        }
        return null;
    }

    @Override
    public ItemList decode(InputStream data) {
        List<Object> items;
        items = (List<Object>) MPJsonParser.parse(data, new ObjectListType().getType());
        if(items != null) {
            return new ItemList(items);
        }
        return null;
    }

}
