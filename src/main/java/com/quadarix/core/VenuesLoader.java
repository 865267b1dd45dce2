/*
 * Loads the venue list through its OfflineDataLoader base. The constructor sets the inherited key,
 * error-code and url settings, startLoad passes the url to load, and the two decode methods turn
 * JSON text or a stream into an MPVenueCollection.
 */
package com.quadarix.core;

import com.google.gson.reflect.TypeToken;
import com.quadarix.core.errors.MIError;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Loads and caches the venues of the solution per locale.
 */
class VenuesLoader extends OfflineDataLoader {

    public VenuesLoader(WeakReference context, String solutionId, String locale) {
        super(context, solutionId, locale);
        useCompositeKey = true;
        keySuffix = "_venues_";
        networkErrorCode = MIError.DATALOADER_VENUES_NETWORK_ERROR;
        defaultErrorCode = MIError.DATALOADER_VENUES_OFFLINE_DATA_NOT_FOUND;
        // The url is derived from baseDir and the locale; setLocale rebuilds it, so a later
        // startLoad fetches the new locale.
        this.url = SyncUrlBuilder.getVenuesUrl(baseDir, this.locale);
    }

    @Override
    public void startLoad(ResultReadyCallback listener) {
        load(url, listener);
    }

    @Override
    public void setLocale(String locale) {
        this.locale = locale;
        url = SyncUrlBuilder.getVenuesUrl(baseDir, locale);
    }

    @Override
    public MPVenueCollection decodeString(String jsonString) {
        // The anonymous TypeToken subclass keeps the generic type ArrayList<MPVenue> for the
        // parser. A null parse result gives null instead of an empty collection, in this method
        // and in decode alike.
        Type type = new TypeToken<ArrayList<MPVenue>>() {}.getType();
        ArrayList<MPVenue> venues = (ArrayList<MPVenue>) MPJsonParser.parse(jsonString, type);
        return venues != null ? new MPVenueCollection(venues) : null;
    }

    @Override
    public MPVenueCollection decode(InputStream stream) {
        Type type = new TypeToken<ArrayList<MPVenue>>() {}.getType();
        ArrayList<MPVenue> venues = (ArrayList<MPVenue>) MPJsonParser.parse(stream, type);
        return venues != null ? new MPVenueCollection(venues) : null;
    }
}
