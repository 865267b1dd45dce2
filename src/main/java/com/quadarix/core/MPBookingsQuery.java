/*
 * Carries a bookings search filter of time window, owner id and location, each of which may be
 * null. Builder fills a working QueryFilter, and build() hands the query a copy, so later builder
 * calls leave a built query alone. The getters read straight from the query's filter.
 */
package com.quadarix.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

/**
 * MPBookingsQuery provides a query interface for searching or filtering existing MPBooking objects.
 */
public class MPBookingsQuery
{
    public static class Builder
    {
        private final QueryFilter filter;

        public Builder()
        {
            filter = new QueryFilter();
        }

        @Nullable
        public MPBookingsQuery build()
        {
            // One set field is enough: a builder with only setOwnerId("x") builds a query, while a
            // fresh builder returns null, so callers must check the result.
            if (filter.startTime != null || filter.endTime != null || filter.ownerId != null ||
                    filter.location != null) {
                return new MPBookingsQuery(new QueryFilter(filter));
            }
            return null;
        }

        @NonNull
        public Builder setEndTime(@Nullable Date endTime)
        {
            filter.endTime = endTime;
            return this;
        }

        @NonNull
        public Builder setLocation(@Nullable MPLocation location)
        {
            filter.location = location;
            return this;
        }

        @NonNull
        public Builder setOwnerId(@Nullable String ownerId)
        {
            filter.ownerId = ownerId;
            return this;
        }

        @NonNull
        public Builder setStartTime(@Nullable Date startTime)
        {
            filter.startTime = startTime;
            return this;
        }

        @NonNull
        public Builder setTimespan(@NonNull Date startTime, @NonNull Date endTime)
        {
            // Start and end are stored as given; their order is not checked.
            filter.startTime = startTime;
            filter.endTime = endTime;
            return this;
        }
    }

    /**
     * Plain holder with public fields; its copy constructor copies references, so Date and
     * MPLocation objects stay shared.
     */
    public static class QueryFilter
    {
        public Date startTime, endTime;
        public String ownerId;
        public MPLocation location;

        public QueryFilter()
        {}

        public QueryFilter(@NonNull QueryFilter filter)
        {
            location = filter.location;
            ownerId = filter.ownerId;
            startTime = filter.startTime;
            endTime = filter.endTime;
        }
    }

    private QueryFilter filter;

    /**
     * Keeps the filter passed in, not a copy; changing its public fields later changes this query.
     */
    public MPBookingsQuery(@NonNull QueryFilter filter)
    {
        this.filter = filter;
    }

    public Date getEndTime()
    {
        return filter.endTime;
    }

    public MPLocation getLocation()
    {
        return filter.location;
    }

    public String getOwnerID()
    {
        return filter.ownerId;
    }

    public Date getStartTime()
    {
        return filter.startTime;
    }
}
