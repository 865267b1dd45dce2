package app.labels;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.quadarix.core.MPTileProvider;
import com.quadarix.core.models.MPTile;

/**
 * Carries an MPTileProvider so it can be passed where a TileSource is expected.
 */
public final class TileProviderHolder implements TileProvider {
    public final MPTileProvider provider;

    public TileProviderHolder(MPTileProvider mPTileProvider) {
        this.provider = mPTileProvider;
    }

    /**
     * No tile stays no tile; a tile not to be had now (null, offline) is asked for again later.
     */
    @Override
    public Tile getTile(int x, int y, int zoom) {
        MPTile tile = provider.getTile(x, y, zoom);
        if (tile == null) {
            return null;
        }
        return tile == MPTileProvider.NO_TILE ? TileProvider.NO_TILE : new Tile(tile.width, tile.height, tile.data);
    }
}
