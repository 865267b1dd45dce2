package com.quadarix.core;

import com.google.gson.annotations.SerializedName;
import com.quadarix.core.models.MPLatLng;

public class MPRoutePolyline
{
    @SerializedName("points")
    private String encodedPoints;

    // Decoded caches, kept out of JSON ("points" is the encoded string's JSON name).
    private transient MPLatLng[] latLngs;
    private transient MPPoint[] points;

    /**
     * @return An array of MPLatLng decoded from the encoded polyline
     */
    public MPLatLng[] getLatLngs()
    {
        // Decoded on first use and cached; the encoded string is not expected to change
        // afterwards.
        if (latLngs == null) 
            latLngs = GeoUtils.decodePolyline(encodedPoints);
        
        return latLngs;
    }

    /**
     * @return An array of MPPoint decoded from the encoded polyline, with the floor index set to 0
     */
    public MPPoint[] getPoints()
    {
        if (points == null) 
        {
            MPLatLng[] latLngs = getLatLngs();
            points = new MPPoint[latLngs.length];
            MPLatLng latlng;
            // Walks backwards, but each index is filled in place, so the order matches latLngs.
            for (int i = latLngs.length; --i >=0;)
            {
                latlng = latLngs[i];
                // The polyline carries no floor, so every point gets floor index 0.
                points[i] = new MPPoint(latlng.getLat(), latlng.getLng(), 0.0);
            }
        }
        
        return points;
    }

    public String getPointsEncoded()
    {
        return encodedPoints;
    }
}
