package com.quadarix.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Configuration assigned to MPDirectionsRenderer directions calculations. Configuration accepts following parameters:
 * - Travel mode
 * - Departure / arrival time
 */
public class MPDirectionsConfig {

    /**
     * The list is stored as passed; a Builder shares its own list, so later avoidWayType calls on
     * that Builder also change built configs.
     */
    private final List avoidedWayTypes;
    private final String travelMode;
    final String language;
    private final Date time;
    private final boolean isDeparture;
    private final OnRouteResultListener routeResultListener;

    /**
     * No argument is checked here; null time means no departure or arrival time was given.
     */
    public MPDirectionsConfig(List avoidedWayTypes, String travelMode, Date time, boolean isDeparture, String language, OnRouteResultListener routeResultListener) {
        this.travelMode = travelMode;
        this.time = time;
        this.routeResultListener = routeResultListener;
        this.isDeparture = isDeparture;
        this.avoidedWayTypes = avoidedWayTypes;
        this.language = language;
    }

    public List<String> getAvoidedWayTypes() {
        return avoidedWayTypes;
    }

    public boolean getIsDeparture() {
        return isDeparture;
    }

    public String getLanguage() {
        return language;
    }

    public OnRouteResultListener getRouteResultListener() {
        return routeResultListener;
    }

    public Date getTime() {
        return time;
    }

    public String getTravelMode() {
        return travelMode;
    }

    public static class Builder {
        /**
         * Defaults: walking, no time, treated as departure, with the language taken when the
         * Builder is created.
         */
        private String travelMode = "WALKING";
        private Date time = null;
        private boolean isDeparture = true;
        private String language = LocaleSettings.getInstance().getDefaultLanguage();
        private final List avoidedWayTypes = new ArrayList<>();
        /**
         * Nothing in the Builder sets this, so built configs always carry a null listener.
         */
        private OnRouteResultListener routeResultListener;

        /**
         * Optional: add a way type that will be avoided during routing
         */
        public Builder avoidWayType(String type){
            avoidedWayTypes.add(type);
            return this;
        }

        /**
         * Optional: specify the departure time of the route
         */
        public Builder departureTime(Date time){
            this.time = time;
            this.isDeparture = true;
            return this;
        }

        /**
         * Specify the travel mode for the route. Default is WALKING.
         */
        public Builder travelMode(String travelMode){
            this.travelMode = travelMode;
            return this;
        }


        /**
         * Optional: specify the arrival time of the route
         */
        public Builder arrivalTime(Date time){
            // Departure and arrival share one time field; whichever was called last decides both
            // the time and isDeparture.
            this.time = time;
            this.isDeparture = false;
            return this;
        }

        /**
         * Optional:
         * Specify the language of the turn-by-turn instructions.
         */
        public Builder language(String language) {
            this.language = language;
            return this;
        }

        public MPDirectionsConfig build(){
            return new MPDirectionsConfig(avoidedWayTypes, travelMode, time, isDeparture, language, routeResultListener);
        }
    }
}
