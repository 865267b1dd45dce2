/*
 * Loads the application configuration through the OfflineDataLoader base class. The constructor
 * sets the cache key suffix, composite-key mode and the network and offline error codes, then
 * builds the request URL from baseDir and locale. startLoad hands that URL to the inherited load,
 * and both decode methods parse JSON into an MPAppConfig.
 */
package com.quadarix.core;

import com.google.gson.reflect.TypeToken;
import com.quadarix.core.errors.MIError;

import java.io.InputStream;
import java.lang.ref.WeakReference;

class AppConfigCache extends OfflineDataLoader
{
    public AppConfigCache(WeakReference ctx, String baseUrl_, String locale_)
    {
        super(ctx, baseUrl_, locale_);
        keySuffix = "_appconfig_";
        useCompositeKey = true;

        networkErrorCode = MIError.DATALOADER_APPCONFIG_NETWORK_ERROR;
        defaultErrorCode = MIError.DATALOADER_APPCONFIG_OFFLINE_DATA_NOT_FOUND;

        url = SyncUrlBuilder.getAppConfigUrl(baseDir, locale);
    }

    @Override
    public void startLoad(ResultReadyCallback listener_)
    {
        load(url, listener_);
    }

    @Override
    public void setLocale(String locale_)
    {
        locale = locale_;
        // The URL is rebuilt here because startLoad uses it as stored; updating only the locale
        // field would keep requesting the old locale.
        url = SyncUrlBuilder.getAppConfigUrl(baseDir, locale_);
    }

    @Override
    public MPAppConfig decodeString(String data_)
    {
        return (MPAppConfig) MPJsonParser.parse(data_, new AppConfigTypeToken().getType());
    }

    @Override
    public MPAppConfig decode(InputStream data_)
    {
        return (MPAppConfig) MPJsonParser.parse(data_, new AppConfigTypeToken().getType());
    }

    /**
     * A TypeToken subclass keeps MPAppConfig as its type argument at runtime, and getType passes
     * it to the parser.
     */
    public static class AppConfigTypeToken extends TypeToken<MPAppConfig>
    {
    }
}
