/*
 * Builds one ManeuverViewModel per ManeuverFormatter.Maneuver in the given list, keeping the same
 * order, from each maneuver's description and drawable id.
 */
package com.welbemex.mapspeople.map.routing;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Iterator;

public final class RouteStopsViewModel extends ViewModel {
    public final ArrayList<ManeuverViewModel> stops;

    public RouteStopsViewModel(ArrayList maneuvers) {
        // Uses the list's size as the initial capacity; 10 is only the fallback for inputs that
        // are not collections.
        int capacity = kotlin.collections.CollectionsKt.collectionSizeOrDefault(maneuvers, 10);
        ArrayList<ManeuverViewModel> stops = new ArrayList<>(capacity);
        Iterator manIterator = maneuvers.iterator();
        while (manIterator.hasNext()) {
            // Each element must be a Maneuver; any other type throws ClassCastException.
            ManeuverFormatter.Maneuver maneuver = (ManeuverFormatter.Maneuver) manIterator.next();

            Integer resourceId = maneuver.getDrawableId();
            String text = maneuver.getDescription();
            stops.add(new ManeuverViewModel(text, resourceId));
        }
        this.stops = stops;
    }
}
