package com.quadarix.core;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * MPRoute travel modes to use.
 *
 *<ul>
 *   <li>{@link #WALKING} are standard for MPRouting</li>
 *   <li>{@link #TRANSIT} is based on transit directions and does not take walking instructions into consideration</li>
 *</ul>
 *
 * @see MPRoute
 * @see MPRouteLeg
 */

public class MPTravelMode {

    /**
     * Requests vehicle directions via bicycle paths & preferred streets.
     */
    public static final  String BICYCLING = "BICYCLING";

    /**
     * Requests vehicle directions through the road network.
     */
    public static final  String DRIVING = "DRIVING";

    /**
     * Requests directions via public transit routes.
     */
    public static final  String TRANSIT = "TRANSIT";

    /**
     * Requests directions via walking paths & sidewalks.
     */
    public static final  String WALKING = "WALKING";

    /**
     * @exclude
     */
    public final static int VEHICLE_BICYCLING = 1;

    /**
     * @exclude
     */
    public final static int VEHICLE_DRIVING = 2;

    /**
     * @exclude
     */
    public final static int VEHICLE_TRANSIT = 3;

    /**
     * @exclude
     */
    public final static int VEHICLE_WALKING = 0;

    /**
     * @exclude
     */
    public final static int VEHICLE_NONE = 4;

    /**
     * @exclude
     *
     * Retrieves vehicle id from a travel mode {@link String}
     *
     * @param travelMode Travel mode {@link String} to translate.
     * @return vehicle id {@link Vehicle}
     */
    public static @Vehicle int toVehicle(String travelMode) {
        // Null, empty and unknown strings, including "WALKING", all map to VEHICLE_WALKING.
        // VEHICLE_NONE is never returned.
        int transportationMode = VEHICLE_WALKING;
        if (!TextUtils.isEmpty(travelMode)) {
            // Locale.ROOT keeps the case change locale-independent, so "transit" matches even
            // under a Turkish locale.
            switch (travelMode.toUpperCase(Locale.ROOT)) {
                case BICYCLING:
                    transportationMode = VEHICLE_BICYCLING;
                    break;
                case DRIVING:
                    transportationMode = VEHICLE_DRIVING;
                    break;
                case TRANSIT:
                    transportationMode = VEHICLE_TRANSIT;
                    break;
                default:
                    break;
            }
        }
        return transportationMode;
    }

    /**
     * @exclude
     */
    @IntDef({VEHICLE_BICYCLING, VEHICLE_DRIVING, VEHICLE_TRANSIT, VEHICLE_WALKING, VEHICLE_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Vehicle {
    }
}
