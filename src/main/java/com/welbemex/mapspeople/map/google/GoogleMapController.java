package com.welbemex.mapspeople.map.google;

import I5.T_2;
import I5.g_2;

import N5.r_2;

import com.google.android.gms.maps.SupportMapFragment;
import com.welbemex.mapspeople.map.MapControlCreateCoroutine;
import com.welbemex.mapspeople.map.abstraction.MapConfigProvider;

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
    public final Object resolve(MapControlCreateCoroutine continuation) {
        // Touches the dispatcher holder before switching context.
        P5.c_2 dispatcher = T_2.a;
        // Runs AwaitGoogleMap on the r_2.a context and resumes the caller's continuation with its
        // result, so callers must be suspend code.
        return g_2.e(r_2.a, new AwaitGoogleMap(this, null), continuation);
    }
}
