/*
 * Serves locations from an in-memory cache keyed by QuadaRix.getCurrentDataKey(), loading them on
 * a background thread through a LocationLoader when the status and the caller allow it. The loader
 * reports back through a LocationsResultHandler, which applies each result with the public cache
 * methods (add, update, remove), the notify methods and setStatus, and then calls the stored
 * result listener. Cache reads and writes lock on the map and work on copies of the stored list,
 * and the status is guarded by a lock shared by all instances. terminate sets a flag that later
 * load steps check before they continue.
 */
package com.quadarix.core;

import android.content.Context;

import com.quadarix.core.errors.MIError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MPQuadaRixLocationSource implements MPLocationSource
{
    static final String TAG = MPQuadaRixLocationSource.class.getSimpleName();

    /**
     * Static, so the status reads and writes of every instance share this one lock.
     */
    private static final Object LOCK = new Object();

    /**
     * Checked before the load thread starts, before a load starts and before a result is applied;
     * only markTerminated writes it, and only to true.
     */
    private final AtomicBoolean terminated = new AtomicBoolean();

    private MPLocationSourceStatus status;
    /**
     * Created with this source as its owner, and handed to the loader on each load.
     */
    private final ResultReadyCallback resultCallback = new LocationsResultHandler( this );

    private String venue;

    private Thread locationThread;
    private LocationLoader locationDataSource;
    /**
     * Maps a data key to that key's locations; every access locks on the map itself.
     */
    private final HashMap<String, List<MPLocation>> locationCache = new HashMap<>( 1 );
    private final List<MPLocationsObserver> observers = new ArrayList<>( 1 );
    private OnResultReadyListener resultListener;
    private MPLocationSourceOnStatusChangedListener statusListener;

    private MIError error;

    public MPQuadaRixLocationSource( WeakReference<Context> reference, String venue )
    {
        // The loader gets the API key and language that are current at construction, and the
        // status stays NOT_INITIALIZED until a load starts.
        locationDataSource = new LocationLoader( reference, QuadaRix.getAPIKey(), QuadaRix.getLanguage(), venue );
        this.venue = venue;
        status = MPLocationSourceStatus.NOT_INITIALIZED;
    }

    public void setInternalOnStatusChangeListener( MPLocationSourceOnStatusChangedListener listener )
    {
        statusListener = listener;
    }

    /**
     * Drops loaded data in the loader before switching it, so the old data isn't served under the
     * new value. A null language only clears memory. The venue field is not changed here.
     */
    public void setLanguage( String language )
    {
        locationDataSource.clearMemory();
        if ( language != null )
        {
            locationDataSource.setLocale( language );
        }
    }

    public String getVenue()
    {
        return venue;
    }

    @Override
    public void addLocationsObserver(MPLocationsObserver locationsObserver)
    {
        // Null is ignored; the same observer can be added more than once and is then notified once
        // per registration.
        if (locationsObserver != null)
            observers.add(locationsObserver);
    }

    @Override
    public void removeLocationsObserver(MPLocationsObserver locationsObserver)
    {
        if (locationsObserver != null)
            observers.remove( locationsObserver );
    }

    public void updateLocations( List<MPLocation> locations )
    {
        notifyLocationsUpdated( locations );
    }

    @Override
    public List<MPLocation> getLocations()
    {
        // Passing cachedOk true triggers a load only when nothing has been loaded yet. The load
        // runs on another thread, so this call returns a copy of what is cached now, which is
        // empty if the current key has nothing.
        loadLocations( true, null );
        List<MPLocation> locations;
        synchronized (locationCache)
        {
            locations = locationCache.get(QuadaRix.getCurrentDataKey());
        }

        if ( locations != null )
        {
            // Copied so that callers can't alter the cached list.
            return new ArrayList<>( locations );
        }
        else
        {
            return new ArrayList<>( 0 );
        }
    }

    @Override
    public MPLocationSourceStatus getStatus()
    {
        return currentStatus();
    }

    public void fetchLocations(OnResultReadyListener resultListener)
    {
        // Loads again unless the status is INITIALISING or a load thread is still alive; the
        // listener replaces the stored one once the load thread runs.
        loadLocations( false, resultListener );
    }

    public boolean hasLocations()
    {
        List<MPLocation> cachedResults;
        String key = QuadaRix.getCurrentDataKey();
        synchronized (locationCache)
        {
            cachedResults = locationCache.get(key);
        }
        return (cachedResults != null) && (!cachedResults.isEmpty());
    }

    @Override
    public void clearCache()
    {
        synchronized ( locationCache )
        {
            // Clears the entries for every data key, not only the current one.
            locationCache.clear();
        }

        if ( locationDataSource != null ) locationDataSource.clearMemory();
    }

    private boolean loadLocations( boolean cachedOk, OnResultReadyListener resultListener )
    {
        boolean doFetch;
        // NOT_INITIALIZED always loads, AVAILABLE and UNAVAILABLE load only when cached data isn't
        // acceptable, and INITIALISING or any other status never loads.
        switch ( currentStatus() )
        {
            case NOT_INITIALIZED:
            {
                doFetch = true;
                break;
            }
            case AVAILABLE:
            case UNAVAILABLE:
            {
                doFetch = (!cachedOk);
                break;
            }
            case INITIALISING:
            default:
            {
                doFetch = false;
            }
        }

        if (doFetch)
        {
            // A load thread that is still alive blocks a new one even when doFetch is true.
            if ( (locationThread == null) || (!locationThread.isAlive()) )
            {
                // The status moves to INITIALISING before the thread starts, so a concurrent call
                // falls into the no-load case of the switch.
                setStatus( MPLocationSourceStatus.INITIALISING );
                locationThread = ThreadManager.newThread( () -> registerResultListener( resultListener ) );
                // If the source was terminated meanwhile, true is returned without starting the
                // thread, and the status stays INITIALISING.
                if (isTerminated()) return true;
                locationThread.start();
                return true;
            }
        }
        return false;
    }

    private void registerResultListener(OnResultReadyListener resultListener)
    {
        if (isTerminated()) return;
        // The listener is stored before startLoad so it is in place when the handler calls
        // getResultListener.
        this.resultListener = resultListener;
        locationDataSource.startLoad(resultCallback);
    }

    public void notifyLocationsUpdated( List<MPLocation> updatedLocations )
    {
        for (MPLocationsObserver observer : observers)
        {
            observer.onLocationsUpdated( updatedLocations, this );
        }
    }

    public void notifyLocationsChanged(List<MPLocation> locations)
    {
        // Reports through onLocationsUpdated, the same observer method that notifyLocationsUpdated
        // uses.
        for (MPLocationsObserver observer : observers)
        {
            observer.onLocationsUpdated( locations, this );
        }
    }

    public void notifyLocationsDeleted( List<MPLocation> deletedLocations )
    {
        for (MPLocationsObserver observer : observers)
        {
            observer.onLocationsDeleted( deletedLocations, this );
        }
    }

    private void notifyStatusChanged( MPLocationSourceStatus status )
    {
        for (MPLocationsObserver observer : observers)
        {
            observer.onStatusChanged( status, this );
        }
    }

    public void setStatus( MPLocationSourceStatus status )
    {
        // Observers and the status listener are called only on an actual change and outside the
        // lock, so repeated calls with the same status notify no one.
        if ( currentStatus() != status )
        {
            synchronized ( LOCK )
            {
                this.status = status;
            }

            notifyStatusChanged( status );

            if ( statusListener != null )
            {
                statusListener.onStatusChanged(status, -1);
            }
        }
    }

    public MPLocationSourceStatus currentStatus()
    {
        synchronized ( LOCK )
        {
            return status;
        }
    }

    /**
     * Builds a name-to-type map from the solution's types and sets each location's POI type by its
     * type string. A location with no matching name gets null, and with duplicate names the last
     * type wins. Nothing changes when the solution or its types are null.
     */
    public void assignPoiTypes( List<MPLocation> updated, List<MPLocation> added )
    {
        // Both lists must be non-null; they are combined so that a single pass covers them.
        List<MPLocation> locations = new ArrayList<>( updated );
        locations.addAll( added );

        MPSolution solution = QuadaRix.getSolution();
        if ( solution != null && solution.getTypes() != null )
        {
            Map<String, MPPOIType> typeMap = new HashMap<>( 10 );
            for ( MPPOIType type : solution.getTypes() )
            {
                typeMap.put( type.name, type );
            }

            for ( MPLocation location : locations )
            {
                location.setPoiType( typeMap.get( location.getType() ) );
            }
        }
    }

    /**
     * Replaces cached locations whose id appears in either list and keeps the cached order;
     * locations that aren't already cached are not added. Returns false only when both lists are
     * null. Example: a cache of [A, B] with updates [B', C'] becomes [A, B'], and C' is dropped.
     */
    public boolean updateCachedLocations( List<MPLocation> added, List<MPLocation> updated )
    {
        int size = 0;
        final boolean hasAdded = (added != null);
        final boolean hasUpdated = ( updated != null );

        if ( !( hasAdded || hasUpdated ) )
        {
            return false;
        }
        else
        {
            if ( hasAdded ) size += added.size();
            if ( hasUpdated ) size += updated.size();
        }

        String key = QuadaRix.getCurrentDataKey();

        List<MPLocation> locations;
        synchronized ( locationCache )
        {
            // Works on a copy of the cached list, which is stored back for the key once the
            // changes are made.
            locations = locationCache.containsKey(key) ? new ArrayList<>(locationCache.get(key)) : null;
        }
        if ( locations == null ) locations = new ArrayList<>( size );

        Map<String, MPLocation> map = new HashMap<>( size );

        if ( hasAdded )
        {
            for ( MPLocation location : added )
            {
                map.put( location.getLocationId(), location );
            }
        }

        if ( hasUpdated )
        {
            for ( MPLocation location : updated )
            {
                // For an id present in both lists, the entry from the second list overwrites the
                // first.
                map.put( location.getLocationId(), location );
            }
        }

        MPLocation storageLocation;
        String id;

        // update cache with found pairs
        int s = locations.size();
        // Walks the copy by index so that entries are replaced in place.
        while ( --s >= 0 )
        {
            id =  locations.get( s ).getLocationId();
            storageLocation = map.get( id );
            if ( storageLocation != null )
            {
                locations.set( s, storageLocation );
            }
        }

        synchronized ( locationCache )
        {
            // The modified copy replaces the stored list for the key.
            locationCache.put( key, locations );
        }

        return true;
    }

    /**
     * Appends both lists to the cached list for the current key with no duplicate-id check, and
     * creates the entry if it is absent. Returns false only when both lists are null; otherwise it
     * stores the list even when nothing was appended.
     */
    public boolean addCachedLocations( List<MPLocation> added, List<MPLocation> updated )
    {
        int size = 0;
        final boolean hasAdded = (added != null);
        final boolean hasUpdated = ( updated != null );

        if ( !( hasAdded || hasUpdated ) )
        {
            return false;
        }
        else
        {
            if ( hasAdded ) size += added.size();
            if ( hasUpdated ) size += updated.size();
        }

        String key = QuadaRix.getCurrentDataKey();

        List<MPLocation> locations;
        synchronized ( locationCache )
        {
            locations = locationCache.containsKey(key) ? new ArrayList<>(locationCache.get(key)) : null;
        }
        if ( locations == null )
        {
            if ( size > 0 )
            {
                locations = new ArrayList<>( size );
            }
            else
            {
                locations = new ArrayList<>( 1 );
            }
        }

        if ( hasAdded && (!added.isEmpty()) )
        {
            locations.addAll( added );
        }

        if ( hasUpdated && (!updated.isEmpty()) )
        {
            locations.addAll( updated );
        }

        synchronized ( locationCache )
        {
            locationCache.put( key, locations );
        }

        return true;
    }

    /**
     * Returns null when both id lists are null or nothing is cached for the key. Otherwise it
     * returns the matched locations, which are then removed from the cached list.
     */
    public List<MPLocation> removeCachedLocations( List<String> deleted, List<String> deletedBuildings )
    {
        boolean hasDeleted = (deleted != null);
        boolean hasDeletedBuildings = (deletedBuildings != null);

        if ( !(hasDeleted || hasDeletedBuildings ) )
        {
            return null;
        }

        String key = QuadaRix.getCurrentDataKey();
        List<MPLocation> locations;
        synchronized ( locationCache )
        {
            locations = locationCache.containsKey(key) ? new ArrayList<>(locationCache.get(key)) : null;
        }
        if ( locations == null ) return null;

        List<MPLocation> result;
        int size = 0;
        if ( hasDeleted ) size += deleted.size();
        if ( hasDeletedBuildings ) size += deletedBuildings.size();
        result = new ArrayList<>( size );

        String origId;
        // Matches by location id against both id lists, so a location whose id is in both lists is
        // added to the result twice.
        for ( MPLocation location : locations )
        {
            origId = location.getLocationId();

            if ( hasDeleted )
            {
                if ( deleted.contains( origId ) )
                {
                    result.add( location );
                }
            }

            if ( hasDeletedBuildings )
            {
                if ( deletedBuildings.contains( origId ) )
                {
                    result.add( location );
                }
            }
        }

        if ( !(result.isEmpty() ) )
        {
            for ( MPLocation toDelete : result )
            {
                // Removal compares by equals against entries taken from the same copy, so each
                // matched entry is found.
                locations.remove( toDelete );
            }
            synchronized ( locationCache )
            {
                locationCache.put( key, locations );
            }
        }

        return result;
    }

    @Override
    public void terminate()
    {
        markTerminated();
        if ( locationDataSource != null )
        {
            // Releases the loader; clearCache skips the loader once it is null.
            locationDataSource = null;
        }
    }

    public OnResultReadyListener getResultListener()
    {
            return resultListener;
    }

    private void markTerminated()
    {
        terminated.set(true);
    }

    public boolean isTerminated()
    {
        return terminated.get();
    }

    @Override
    public int getSourceId()
    {
        return 51966;
    }

    public boolean hasAppliedUserRoles()
    {
        return checkAppliedUserRoles();
    }

    public boolean checkAppliedUserRoles()
    {
        // Hands the roles currently applied in QuadaRix to the loader and returns whatever the
        // loader reports.
        return locationDataSource.updateUserRoles( QuadaRix.getAppliedUserRoles() );
    }

    public MIError getError()
    {
        return error;
    }

    public void setError( MIError err )
    {
        // The handler calls this with a new error or with null on each result, so the value always
        // reflects the most recent result.
        error = err;
    }

}
