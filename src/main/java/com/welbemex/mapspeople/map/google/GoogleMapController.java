package com.welbemex.mapspeople.map.google;

import com.google.android.gms.maps.SupportMapFragment;
import com.welbemex.mapspeople.map.abstraction.MapConfigProvider;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Supplies map configuration from a Google map fragment and its map id.
 */
public final class GoogleMapController implements MapConfigProvider {
    public final String mapId;
    public final SupportMapFragment mapFragment;

    public GoogleMapController(String mapId, SupportMapFragment mapFragment) {
        this.mapId = mapId;
        this.mapFragment = mapFragment;
    }

    @Override
    public final Object resolve(Continuation<? super MapAndMapConfigBuilder> continuation) {
        // Runs AwaitGoogleMap on the main dispatcher and resumes the caller's continuation with its
        // result, so callers must be suspend code.
        return BuildersKt.withContext(Dispatchers.getMain(), (scope, awaitContinuation) -> AwaitGoogleMap.INSTANCE.await(this, awaitContinuation), continuation);
    }
}
