package com.quadarix.core;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quadarix.core.errors.MIError;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class LocationLoader extends OfflineDataLoader {

    boolean parseFromStream = false;
    boolean skipCache = false;
    private List userRoles = null;
    private final String venueId;

    public LocationLoader(WeakReference quadaRix, String solutionId, String locale, String venueId) {
        super(quadaRix, solutionId, locale);
        // Locations are cached under the current URL, so a change of roles, locale or venue gives
        // a separate entry.
        this.useCompositeKey = true;
        this.keySuffix = "_locations_";
        this.networkErrorCode = MIError.DATALOADER_LOCATIONS_NETWORK_ERROR;
        this.defaultErrorCode = MIError.DATALOADER_LOCATIONS_OFFLINE_DATA_NOT_FOUND;
        // The initial URL uses the applied roles, which are stored in userRoles until updateUserRoles
        // replaces them.
        this.userRoles = QuadaRix.getAppliedUserRoles();
        this.url = SyncUrlBuilder.getLocationsUrl(this.baseDir, this.locale, this.userRoles, venueId);
        this.venueId = venueId;
    }

    @Override
    public void cache(Object data) {
        cacheLocations((LocationCollection) data);
    }

    /**
     * Implementation of decode for the fallback or network case
     * @param stream The stream with the data supplied through the fallback or network case
     * @return The decoded data in the correct form as specified by the inheriting class
     */
    @Override
    public LocationCollection decode(InputStream stream) {

        List locations = (List) MPJsonParser.parse(stream, new TypeToken<ArrayList<MPLocation>>(){}.getType());

        // A parse failure returns the cached collection unchanged, or null when nothing is cached.
        LocationCollection collection = getCached();

        if(locations != null) {
            if(collection != null) {
                // An existing collection is updated in place, so its delta lists describe this
                // load.
                collection.update(locations);
            } else {
                collection = new LocationCollection(locations);
            }
        }

        return collection;
    }

    @Override
    public void setLocale(String locale) {
        this.locale = locale;
        // The URL is rebuilt from the stored roles, which may differ from the roles used at
        // construction.
        url = SyncUrlBuilder.getLocationsUrl(baseDir, locale, userRoles, venueId);
    }

    /**
     * Implementation of decode for the fallback or network case
     * @param data The string with the data supplied through the fallback or network case
     * @return The decoded data in the correct form as specified by the inheriting class
     */
    @Override
    public LocationCollection decodeString(String data) {

        List locations = (List) MPJsonParser.parse(data, new TypeToken<ArrayList<MPLocation>>(){}.getType());

        LocationCollection collection = getCached();

        if(locations != null) {
            if(collection != null) {
                collection.update(locations);
            } else {
                collection = new LocationCollection(locations);
            }
        }

        return collection;
    }

    /**
     * Returns the cached collection, unless the cache is to be skipped once.
     * @return cached data if available
     */
    @Override
    public LocationCollection getCached() {
        // The skip lasts for one call only, then caching works again.
        if(skipCache) {
            skipCache = false;
            return null;
        }
        return (LocationCollection) memoryCache.get(this.url);
    }

    @Override
    public LocationCollection loadData() {
        // fetch primary file stream
        String filePath = buildFilePath();

        InputStream inputStream = openStream(filePath);
        if(inputStream  == null) {
            return null;
        }

        // decode
        LocationCollection model = null;
        try {
            if(parseFromStream) {
                model = (LocationCollection) parseStream(inputStream);
            } else {
                model = parseStreamToCollection(inputStream);
            }

            inputStream.close();

            // A valid model could not be loaded from the stream,
            // we delete the local file so the backup will be used.
            if(model == null) {
                // A missing model removes the local file so later loads use the backup.
                FileStorage.deleteFileFromDir(filePath, null);
            }
        } catch (IOException | IllegalArgumentException | JsonIOException | JsonSyntaxException e) {
            // A valid model could not be loaded from the stream,
            // we delete the local file so the backup will be used.
            fileLength = FileStorage.getFile(filePath, null).length();

            try {
                // A short wait shows whether another thread is still writing; a file that grew is
                // parsed again.
                Thread.sleep(10);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
                // An interrupted wait retries at once, so the recursion has no limit.
                return loadData();
            }
            long newFileLength = FileStorage.getFile(filePath, null).length();
            if(fileLength < newFileLength) {
                return loadData(); // The file has been updated on a new thread, try load again
            }
            FileStorage.deleteFileFromDir(filePath, null);
            return null;
        }

        return model;
    }

    @Override
    public void startLoad(ResultReadyCallback listener) {
        load(url, listener);
    }

    public LocationCollection parseStreamToCollection(InputStream inputStream) {

        List locations = (List) MPJsonParser.parse(inputStream, new TypeToken<ArrayList<MPLocation>>(){}.getType());
        if(locations == null) {
            return null;
        }

        return new LocationCollection(locations);
    }

    @Override
    public void loadFallback(String url, boolean isCached, boolean hasLocalData) {
        // Fallback data is parsed through the base class; network data through
        // parseStreamToCollection.
        this.parseFromStream = true;
        super.loadFallback(url, isCached, hasLocalData);
    }

    @Override
    public void fetchFromNetwork(String url, boolean isCached, boolean hasLocalData) {
        this.parseFromStream = false;
        super.fetchFromNetwork(url, isCached, hasLocalData);
    }

    public void cacheLocations(LocationCollection collection) {
        memoryCache.put(this.url, collection);
    }

    public boolean updateUserRoles(List userRoles) {
        String url = SyncUrlBuilder.getLocationsUrl(baseDir, locale, userRoles, venueId);
        if(!this.url.equals(url)) {
            this.userRoles = userRoles;
            // Read before setting skipCache, or the skip would be used up here.
            LocationCollection cached = getCached();

            skipCache = true;

            // The previous collection is stored under the new URL so the first decode updates it
            // and yields a delta.
            this.url = url;

            if(cached != null) {
                cacheLocations(cached);
            }

            // Returns true only when the URL changed, which triggers a content sync.
            QuadaRix.synchronizeContent(null);
            return true;
        }
        return false;
    }
}
