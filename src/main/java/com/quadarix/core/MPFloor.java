package com.quadarix.core;

import com.google.gson.annotations.SerializedName;
import com.quadarix.core.models.MPITileOverlay;
import com.quadarix.core.models.MPLatLng;
import com.quadarix.core.models.MPLatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class represents a QuadaRix floor
 */
public class MPFloor implements MPEntity
{
    /**
     * Sentinel for "no floor". MPFilter treats the same value as unset.
     */
    public static final int NO_FLOOR_INDEX = Integer.MAX_VALUE;
    public static final int DEFAULT_GROUND_FLOOR_INDEX = 0;

    @SerializedName( "id" )
    private String floorId;
    @SerializedName( "aliases" )
    private String[] aliases;
    @SerializedName( "status" )
    private Integer status;
    @SerializedName( "name" )
    private String displayName;
    @SerializedName( "floorIndex" )
    private int floorIndex;
    @SerializedName( "geometry" )
    private MPMultiPolygonGeometry geometry = new MPMultiPolygonGeometry();

    private String buildingId;
    private MPITileOverlay tileOverlay;
    private String currentStyle;
    private String buildingAdminId;
    private List outlineAsLatLng;
    private MPLocation location;
    private MPPoint position;

    public MPFloor( int floorIndex, String displayName, String buildingId )
    {
        this.buildingId = buildingId;
        this.displayName = displayName;
        this.floorIndex = floorIndex;
    }

    /**
     * 	Get current floor index
     * 	@return Index of floor
     */
    @SuppressWarnings( "unused" )
    public int getFloorIndex()
    {
        return floorIndex;
    }

    /**
     * @hide
     */
    public String getBuildingId()
    {
        return buildingId;
    }

    /**
     * @hide
     */
    public void setBuildingId( String buildingId )
    {
        this.buildingId = buildingId;
    }

    /**
     * 	Get current floor zLevel.
     * 	@return zLevel of floor
     * 	@deprecated
     */
    @Deprecated(since = "4.1.0")
    public int getZIndex()
    {
        return getFloorIndex();
    }

    /**
     *  Set floorIndex of floor
     *  @param floorIndex Zlevel floorIndex to set for this floor
     */
    @SuppressWarnings( "unused" )
    public void setFloorIndex( int floorIndex )
    {
        this.floorIndex = floorIndex;
    }

    /**
     *  Set floor index of floor
     *  @param zIndex floor index to set for this floor
     *  @deprecated
     */
    @Deprecated(since = "4.1.0")
    public void setZIndex(int zIndex)
    {
        setFloorIndex(zIndex);
    }

    /**
     * 	Get current floor name
     * 	@return Name of floor
     */
    public String getDisplayName()
    {
        return displayName;
    }

    public String[] getFloorAliases()
    {
        return aliases;
    }

    public MPMultiPolygonGeometry getGeometry()
    {
        return geometry;
    }

    public double[][][][] getOutline()
    {
        return geometry.mCoordinates;
    }

    /**
     * Built once and cached. Later edits to the geometry's coordinates are not reflected. Polygons
     * come out in reverse order, while rings and points keep their order. Each coordinate is
     * stored as [lng, lat] and is swapped into MPLatLng(lat, lng).
     */
    public List<List<List<MPLatLng>>> getOutlineAsLatLngList()
    {
        if( outlineAsLatLng == null )
        {
            double[][][][] coords = geometry.mCoordinates;
            outlineAsLatLng = new ArrayList( coords.length );
            for( int i = coords.length; --i >= 0; )
            {
                double[][][] polygonCoords = coords[i];
                List<List<MPLatLng>> polygon = new ArrayList( polygonCoords.length );
                for( double[][] geometryDoubles : polygonCoords )
                {
                    List<MPLatLng> poly = new ArrayList( geometryDoubles.length );
                    for( double[] g : geometryDoubles )
                    {
                        poly.add( new MPLatLng( g[1], g[0] ) );
                    }
                    polygon.add( poly );
                }
                outlineAsLatLng.add( polygon );
            }
        }
        return outlineAsLatLng;
    }



    /**
     * 	Get the current style id for the floor
     * 	@return String style id
     * 	@deprecated
     */
    @Deprecated(since = "4.0.3")
    public String getCurrentStyle()
    {
        return currentStyle;
    }

    /**
     * @hide
     * @param style style id
     * @param tileOverlay tile overlay of the floor
     */
    public void setOverlay( String style, MPITileOverlay tileOverlay )
    {
        this.tileOverlay = tileOverlay;
        setCurrentStyle( style );
    }

    /**
     * 	Get whether the floor overlay is visible
     *	@return Visibility status of floor overlay, false if there is no overlay
     */
    public boolean isVisible()
    {
        if ( tileOverlay != null )
        {
            return tileOverlay.isVisible();
        }
        return false;
    }

    /**
     * 	Set whether the floor overlay is visible
     *	@param visible Whether or not it is supposed to be visible
     */
    public void setVisible( boolean visible )
    {
        if ( tileOverlay != null )
        {
            tileOverlay.setVisible( visible );
        }
    }

    /**
     * @hide
     * @param currentStyle
     */
    @Deprecated(since = "4.0.3")
    public void setCurrentStyle( String currentStyle )
    {
        this.currentStyle = currentStyle;
    }

    /**
     * Shows the fields only in developer mode and otherwise falls back to Object.toString().
     */
    @Override
    public String toString()
    {
        if ( MPDebugLog.isDeveloperMode() )
        {
            return "Floor{" + ", buildingId='" + buildingId + "'" + "displayName='" + getDisplayName() + "', floorIndex=" + getFloorIndex() + "}";
        }
        return super.toString();
    }

    @Override
    public MPLatLngBounds getBounds()
    {
        return geometry.getLatLngBounds();
    }

    @Override
    public boolean isPoint()
    {
        return false;
    }

    /**
     * Orders floors by ascending floorIndex only. Floors from different buildings that share an
     * index compare as equal.
     */
    public int compareTo( MPFloor floor )
    {
        int floorIndex = this.floorIndex;
        int otherFloorIndex = floor.getFloorIndex();
        if(floorIndex != otherFloorIndex)
        {
            return floorIndex < otherFloorIndex ? -1 : 1;
        }
        return 0;
    }

    /**
     * Returns a MPLocation associated with this MPFloor instance.
     * It can be used to display the MPFloor with MPPolygonView once the map is cleared of all locations.
     *
     * @return the location representing this floor
     */
    public final MPLocation toLocation(String venueId)
    {
        if(location == null)
        {
            MPLocation.Builder builder = new MPLocation.Builder(floorId);

            builder.setName(displayName)
                    .setCategories(Collections.singletonList("floor"))
                    .setVenue(venueId)
                    .setBuilding( buildingAdminId )
                    .setFloorIndex(floorIndex)
                    .setRawGeometry(geometry)
                    .setLocationType("floor")
                    .setFloorIndex(floorIndex)
                    .setStatus(status)
                    .setAliases(aliases);

            location = builder.build();
        }
        return location;
    }

    /**
     * @hide
     * @param buildingAdminId
     */
    public void setBuildingAdminID(String buildingAdminId)
    {
        this.buildingAdminId = buildingAdminId;
    }

    public MPITileOverlay getTileOverlay()
    {
        return this.tileOverlay;
    }

    /**
     * The center of the bounds, tagged with floorIndex and computed once. A later setFloorIndex()
     * does not update it.
     */
    @Override
    public MPPoint getPosition()
    {
        if(position == null)
        {
            position = new MPPoint(
                    getBounds().getCenter());
            position.setFloorIndex(floorIndex);
        }
        return position;
    }

    public String getFloorId()
    {
        return floorId;
    }
}
