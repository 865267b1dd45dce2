package com.welbemex.mapspeople.map.routing;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Iterator;

public final class RouteStopsViewModel extends ViewModel {
    public final ArrayList<ManeuverViewModel> stops;

    public RouteStopsViewModel(ArrayList arrayList) {
        // Presizes the result to the input size, falling back to 10 when it is unknown.
        int i = kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList, 10);
        ArrayList<ManeuverViewModel> arrayList2 = new ArrayList<>(i);
        Iterator manIterator = arrayList.iterator();
        while (manIterator.hasNext()) {
            ManeuverFormatter.Maneuver maneuver = (ManeuverFormatter.Maneuver) manIterator.next();

            Integer resourceId = maneuver.getDrawableId();
            String text = maneuver.getDescription();
            // Keeps maneuver order; the resource id may be null.
            arrayList2.add(new ManeuverViewModel(text, resourceId));
        }
        this.stops = arrayList2;
    }
}
