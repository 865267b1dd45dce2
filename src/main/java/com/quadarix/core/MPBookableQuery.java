/*
 * Describes a bookable-resource query by timespan, plus optional venue, building, floor, location,
 * category and location type. The Builder fills one QueryParams and build hands out a copy, so
 * later setter calls do not change a query already built; the query itself exposes only getters.
 */
package com.quadarix.core;

import java.util.Date;

public class MPBookableQuery {
    /**
     * This initial instance is replaced by the constructor, so each query holds exactly the params
     * it was given.
     */
    private QueryParams query = new QueryParams();

    /**
     * Fields are package-private so the Builder and the outer class read and write them directly.
     */
    public static class QueryParams {
        MPBuilding building;
        String category;
        Date endTime;
        Integer floorIndex;
        MPLocation location;
        String locationType;
        Date startTime;
        MPVenue venue;

        /**
         * Shallow copy: the same Date, MPBuilding and other objects are shared with params.
         */
        public QueryParams(QueryParams params) {
            this.startTime = params.startTime;
            this.endTime = params.endTime;
            this.venue = params.venue;
            this.building = params.building;
            this.floorIndex = params.floorIndex;
            this.location = params.location;
            this.category = params.category;
            this.locationType = params.locationType;
        }

        public QueryParams() {
        }
    }

    public static class Builder {
        private final QueryParams query = new QueryParams();

        public MPBookableQuery build() {
            QueryParams queryParams = this.query;
            // A query needs at least a start or an end time; with neither set, build returns null
            // instead of a query, so callers must check. Setting only the start, for example, is
            // enough.
            if (queryParams.startTime == null && queryParams.endTime == null) {
                return null;
            }
            // Copying here keeps the built query apart from this builder's later changes.
            return new MPBookableQuery(new QueryParams(queryParams));
        }

        public Builder setBuilding(MPBuilding building) {
            this.query.building = building;
            return this;
        }

        public Builder setCategory(String category) {
            this.query.category = category;
            return this;
        }

        public Builder setEndTime(Date endTime) {
            this.query.endTime = endTime;
            return this;
        }

        public Builder setFloorIndex(Integer floorIndex) {
            this.query.floorIndex = floorIndex;
            return this;
        }

        public Builder setLocation(MPLocation location) {
            this.query.location = location;
            return this;
        }

        public Builder setLocationType(String locationType) {
            this.query.locationType = locationType;
            return this;
        }

        public Builder setStartTime(Date startTime) {
            this.query.startTime = startTime;
            return this;
        }

        /**
         * Sets both ends in one call; passing two nulls makes build return null.
         */
        public Builder setTimespan(Date startTime, Date endTime) {
            QueryParams params = this.query;
            params.startTime = startTime;
            params.endTime = endTime;
            return this;
        }

        public Builder setVenue(MPVenue venue) {
            this.query.venue = venue;
            return this;
        }
    }

    public MPBookableQuery(QueryParams query) {
        this.query = query;
    }

    public MPBuilding getBuilding() {
        return this.query.building;
    }

    public String getCategory() {
        return this.query.category;
    }

    public Date getEndTime() {
        return this.query.endTime;
    }

    public Integer getFloorIndex() {
        return this.query.floorIndex;
    }

    public MPLocation getLocation() {
        return this.query.location;
    }

    public String getLocationType() {
        return this.query.locationType;
    }

    public Date getStartTime() {
        return this.query.startTime;
    }

    public MPVenue getVenue() {
        return this.query.venue;
    }
}
