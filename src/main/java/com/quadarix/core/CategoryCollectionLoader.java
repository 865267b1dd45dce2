/*
 * Loads the category list through the OfflineDataLoader base class. The constructor sets up a
 * composite cache key with a "_categories_" suffix, the error codes specific to categories, and
 * the categories URL. startLoad passes that URL to the inherited load. The two decode methods turn
 * JSON text or a stream into an MPCategoryCollection.
 */
package com.quadarix.core;

import com.google.gson.reflect.TypeToken;
import com.quadarix.core.errors.MIError;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

class CategoryCollectionLoader extends OfflineDataLoader {

    public CategoryCollectionLoader(WeakReference callback, String baseURL, String locale) {
        super(callback, baseURL, locale);

        useCompositeKey = true;
        keySuffix = "_categories_";
        networkErrorCode = MIError.DATALOADER_CATEGORIES_NETWORK_ERROR;
        defaultErrorCode = MIError.DATALOADER_CATEGORIES_OFFLINE_DATA_NOT_FOUND;
        this.url = SyncUrlBuilder.getCategoriesUrl(baseDir, this.locale);
    }

    @Override
    public void startLoad(ResultReadyCallback onResultReadyListener) {
        load(url, onResultReadyListener);
    }

    @Override
    public void setLocale(String locale) {
        this.locale = locale;
        // The URL is first built in the constructor, so it has to be rebuilt here; otherwise later
        // loads would still ask for the old locale.
        url = SyncUrlBuilder.getCategoriesUrl(baseDir, locale);
    }

    @Override
    public MPCategoryCollection decodeString(String jsonString) {
        // The anonymous TypeToken subclass keeps the full ArrayList<MPCategory> type that the
        // parser needs, which a plain class literal would lose.
        Type type = new TypeToken<ArrayList<MPCategory>>() {}.getType();

        ArrayList<MPCategory> categories = (ArrayList<MPCategory>) MPJsonParser.parse(jsonString, type);

        // A null parse result is passed on as null, not as an empty collection.
        return categories != null ? new MPCategoryCollection(categories) : null;
    }

    @Override
    public MPCategoryCollection decode(InputStream stream) {
        Type type = new TypeToken<ArrayList<MPCategory>>() {}.getType();

        ArrayList<MPCategory> categories = (ArrayList<MPCategory>) MPJsonParser.parse(stream, type);

        return categories != null ? new MPCategoryCollection(categories) : null;
    }
}
