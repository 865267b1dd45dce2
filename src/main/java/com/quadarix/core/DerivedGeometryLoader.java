/*
 * Loads the derived geometries of one type (floor plan, extrusion or wall) for a solution through
 * the OfflineDataLoader machinery and wraps the parsed list in a DerivedGeometryCollection tagged
 * with that type. The constructor fixes the URL, the key settings and the error codes. startLoad
 * only hands the stored URL to the inherited load. decodeString and decode turn JSON text or a
 * stream into the same collection form.
 */
package com.quadarix.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quadarix.core.errors.MIError;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class DerivedGeometryLoader extends OfflineDataLoader
{
    private final String geometryType;
    private final String dataSource;
    private final Gson gson;

    public DerivedGeometryLoader(WeakReference mpMapConfig, String geometryType, String solutionId, String languageCode)
    {
        super(mpMapConfig, solutionId, null);
        this.geometryType = geometryType;

        useCompositeKey = true;
        keySuffix = "_derivedgeometry_";

        // A geometry type that matches no case leaves defaultErrorCode as it was before this
        // switch.
        switch (geometryType) {
            case "floorplan":
                defaultErrorCode = MIError.DATALOADER_GEOMETRY_NETWORK_ERROR;
                break;
            case "extrusion":
                defaultErrorCode = MIError.DATALOADER_DERIVED_EXTRUSION_NETWORK_ERROR;
                break;
            case "wall":
                defaultErrorCode = MIError.DATALOADER_DERIVED_WALL_NETWORK_ERROR;
                break;
        }
        networkErrorCode = MIError.DATALOADER_GEOMETRY_OFFLINE_DATA_NOT_FOUND;

        dataSource = languageCode;
        // baseDir is read here, after super(...) has run, so the URL depends on whatever the
        // superclass constructor left in it.
        url = SyncUrlBuilder.getDerivedGeometryUrl( geometryType, baseDir, languageCode );
        this.gson = new GsonBuilder()
                .registerTypeAdapter(MPGeometry.class, new MPLocationGeometryDeserializer())
                .create();
    }

    @Override
    public void startLoad(ResultReadyCallback resultReadyListener)
    {
        load(url, resultReadyListener);
    }

    @Override
    public void setLocale(String languageCode) {
        url = SyncUrlBuilder.getDerivedGeometryUrl( geometryType, baseDir, dataSource );
    }

    @Override
    public DerivedGeometryCollection decodeString(String json) {
        // The anonymous TypeToken subclass keeps the generic ArrayList<MPDerivedGeometry> type at
        // runtime, so the parser can build typed elements instead of raw maps. The cast to List is
        // unchecked.
        List<MPDerivedGeometry> collection = (List<MPDerivedGeometry>) MPJsonParser.parse(json, new TypeToken<ArrayList<MPDerivedGeometry>>(){}.getType());
        return new DerivedGeometryCollection(collection, geometryType);
    }

    @Override
    public DerivedGeometryCollection decode(InputStream inStream) {
        // Same parse as decodeString but reads from the stream, so both entry points yield an
        // identical collection for the same JSON.
        List<MPDerivedGeometry> collection = (List<MPDerivedGeometry>) MPJsonParser.parse(inStream, new TypeToken<ArrayList<MPDerivedGeometry>>(){}.getType());
        return new DerivedGeometryCollection(collection, geometryType);
    }
}
