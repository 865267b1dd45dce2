/*
 * Loads an MPDataSet through the shared offline loader flow, keyed by base directory and locale.
 * The constructor fixes the error codes and builds the request url from base directory, data
 * sources and locale. startLoad hands that url to load, and the two decode methods parse JSON into
 * an MPDataSet, one from a network string and one from a cache-file stream.
 */
package com.quadarix.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quadarix.core.errors.MIError;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Collection;

class DataSetLoader extends OfflineDataLoader {
    private final Collection dataSources;

    public DataSetLoader(WeakReference<Context> contextRef, String baseDir, String locale, Collection dataSources) {
        super(contextRef, baseDir, locale);

        this.keySuffix = "_dataset_";
        this.dataSources = dataSources;
        this.useCompositeKey = true;
        this.networkErrorCode = MIError.NETWORK_ERROR;
        this.defaultErrorCode = MIError.DATALOADER_OFFLINE_DATA_NOT_FOUND;

        this.url = SyncUrlBuilder.getDatasetUrl(baseDir, dataSources, locale);
    }

    @Override
    public void startLoad(ResultReadyCallback cb) {
        load(url, cb);
    }

    @Override
    public void setLocale(String locale) {
        this.locale = locale;
        // The url embeds the locale, so it is rebuilt here; otherwise later loads would still
        // request the old locale.
        this.url = SyncUrlBuilder.getDatasetUrl(baseDir, dataSources, locale);
    }

    @Override
    public MPDataSet decodeString(String s) {
        MPDataSet ds;
        Type type = new TypeToken<MPDataSet>() {}.getType();
        ds = (MPDataSet)MPJsonParser.parse(s, type);

        return ds;
    }

    @Override
    public MPDataSet decode(InputStream is) {
        MPDataSet ds;
        Type type = new TypeToken<MPDataSet>() {}.getType();
        ds = (MPDataSet)MPJsonParser.parse(is, type);

        return ds;
    }
}
