/*
 * Callback told the map position of each click on the map.
 */
package com.quadarix.core.models;

public interface IOnMapClickListener {
    void onMapClick(MPLatLng latLng);
}
