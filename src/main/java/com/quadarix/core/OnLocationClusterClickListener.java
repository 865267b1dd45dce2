/*
 * Gives the cluster's centre and its locations.
 */
package com.quadarix.core;

import com.quadarix.core.models.MPLatLng;
import java.util.List;

/**
 * Told when a cluster is clicked; returning true consumes the click.
 */
public interface OnLocationClusterClickListener {
    boolean onLocationClusterClick(MPLatLng center, List<MPLocation> locations);
}
