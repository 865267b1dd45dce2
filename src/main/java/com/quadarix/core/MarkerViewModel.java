package com.quadarix.core;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * View model used as container for markers to emulate other view models.
 */
class MarkerViewModel extends MPViewModel {

    /**
     * Constructs a view model with given point and image.
     */
    public MarkerViewModel(MPPoint point, Bitmap image) {
        // Each marker gets a random id so two markers never share one.
        mId = UUID.randomUUID().toString();
        mSource = "MIGeoJson";
        mImage = image;
        mAnchor = point;
        // Empty location data with the marker flag lets the marker pass for a location view model.
        propertyData = new MPViewPropertyData(new LocationData());
        propertyData.setMarker(true);
        geometry = point;
    }

    /**
     * Constructs a view model with given point, image and formatted label.
     */
    public MarkerViewModel(MPPoint point, Bitmap image, String label) {
        this(point, image);
        // A null label leaves the formatted label unset.
        if(label != null)
            propertyData.setFormattedLabel(label);
    }
}
