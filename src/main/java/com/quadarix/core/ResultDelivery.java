/*
 * Packs one pending hand-off into a Runnable so that it can be posted and run later. The kind
 * field picks which static receiver gets the three stored objects, and run casts them back to
 * their types.
 */
package com.quadarix.core;

import android.graphics.Bitmap;

import com.quadarix.core.errors.MIError;

/**
 * A deferred delivery: an icon to its listener (kind 0), a route to its service's listener
 * (kind 1), or a downloaded tile to the tile cache.
 */
final class ResultDelivery implements Runnable {
    private final int kind;
    private final Object first;
    private final Object second;
    private final Object third;

    ResultDelivery(OnResultAndDataReadyListener callback, Bitmap result, int kind, String name) {
        this(kind, callback, result, name);
    }

    ResultDelivery(MPDirectionsService service, MPRoute route, int kind, MIError error) {
        this(kind, service, route, error);
    }

    ResultDelivery(String fileName, String path, byte[] tileData) {
        this(2, fileName, path, tileData);
    }

    /**
     * Every other constructor funnels here. The icon and route constructors pass the caller's kind
     * through, so callers must give 0 and 1 respectively; any other value takes the tile branch in
     * run.
     */
    private ResultDelivery(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ImageLoader.deliverResultTo((OnResultAndDataReadyListener) first, (Bitmap) second, (String) third);
                break;
            case 1:
                MPDirectionsService.dispatchRouteResult((MPDirectionsService) first, (MPRoute) second, (MIError) third);
                break;
            default:
                // The tile constructor stored fileName first and path second, and they are handed
                // over here as path, then fileName.
                MPTileProvider.saveTileFile((String) second, (String) first, (byte[]) third);
                break;
        }
    }
}
