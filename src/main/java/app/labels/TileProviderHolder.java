package app.labels;

import com.quadarix.core.MPTileProvider;

import mapmodel.TileSource;

/**
 * Carries an MPTileProvider so it can be passed where a TileSource is expected.
 */
public final class TileProviderHolder implements TileSource {
    public final MPTileProvider provider;

    public TileProviderHolder(MPTileProvider mPTileProvider) {
        this.provider = mPTileProvider;
    }
}
