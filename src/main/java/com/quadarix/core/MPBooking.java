/*
 * Holds one booking: its id, location id and resolved location, UTC start and end, invite list,
 * title, description and managed flag. Bookings are made by MPBookingDeserializer from JSON, by
 * the copy constructor, or by Builder, whose build() copies its working booking. Copies are
 * shallow, so the participants array, dates and location stay shared with the source.
 * MPBookingService parses a booking, then uses Builder(booking).setLocation(...).build() to attach
 * the location resolved from the locationId.
 */
package com.quadarix.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.Date;

public class MPBooking
{
    @SerializedName("id")
    String bookingId;
    /**
     * Has no JSON name of its own; MPBookingDeserializer fills it from the "location" key, and
     * Builder.setLocation keeps it matched to locationId.
     */
    MPLocation location;
    @SerializedName("locationId")
    String locationId;
    @SerializedName("fromUtc")
    Date startTime;
    @SerializedName("toUtc")
    Date endTime;
    @SerializedName("inviteList")
    String[] participants;
    @SerializedName("title")
    String title;
    @SerializedName("description")
    String description;
    @SerializedName("managed")
    Boolean managed;

    /**
     * Copies each field by reference, so a Date or participants array mutated later shows up in
     * both bookings.
     */
    public MPBooking(@NonNull MPBooking booking)
    {
        this.bookingId = booking.bookingId;
        this.location = booking.location;
        this.locationId = booking.locationId;
        this.startTime = booking.startTime;
        this.endTime = booking.endTime;
        this.participants = booking.participants;
        this.title = booking.title;
        this.description = booking.description;
        this.managed = booking.managed;
    }

    public String getBookingID()
    {
        return bookingId;
    }

    public String getDescription()
    {
        return description;
    }

    public Date getEndTime()
    {
        return endTime;
    }

    /**
     * Null when the JSON had no "managed" key, so unboxing the result needs a null check.
     */
    public Boolean getIsManaged()
    {
        return managed;
    }

    public MPLocation getLocation()
    {
        return location;
    }

    public String getLocationID()
    {
        return locationId;
    }

    /**
     * Returns null when inviteList was absent in the JSON or never set on a builder.
     */
    @NonNull
    public String[] getParticipants()
    {
        return participants;
    }

    public Date getStartTime()
    {
        return startTime;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Leaves every field null; the deserializer and the no-argument Builder start from here.
     */
    public MPBooking()
    {
    }

    /**
     * Reads each known key through the context, so adapters the Gson instance has for Date or
     * MPLocation apply; a missing key leaves the field null. Keys other than these nine are
     * ignored, and a non-object element such as an array throws JsonParseException.
     */
    public static class MPBookingDeserializer implements JsonDeserializer<MPBooking>
    {
        @Override
        public MPBooking deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            if (json.isJsonObject()) {
                MPBooking booking = new MPBooking();
                JsonObject jobject = json.getAsJsonObject();

                booking.bookingId = jobject.has("id") ? context.deserialize(jobject.get("id"), String.class) : null;
                booking.locationId = jobject.has("locationId") ? context.deserialize(jobject.get("locationId"), String.class) : null;
                booking.startTime = jobject.has("fromUtc") ? context.deserialize(jobject.get("fromUtc"), Date.class) : null;
                booking.endTime = jobject.has("toUtc") ? context.deserialize(jobject.get("toUtc"), Date.class) : null;
                booking.participants = jobject.has("inviteList") ? context.deserialize(jobject.get("inviteList"), String[].class) : null;
                booking.title = jobject.has("title") ? context.deserialize(jobject.get("title"), String.class) : null;
                booking.description = jobject.has("description") ? context.deserialize(jobject.get("description"), String.class) : null;
                booking.managed = jobject.has("managed") ? context.deserialize(jobject.get("managed"), Boolean.class) : null;
                booking.location = jobject.has("location") ? context.deserialize(jobject.get("location"), MPLocation.class) : null;
                return booking;
            }
            throw new JsonParseException("Expected JsonObject");
        }
    }

    /**
     * Edits one working booking; build() returns a fresh copy each time, so one builder can yield
     * several bookings, e.g. build, change the title, build again.
     */
    public static class Builder
    {
        private final MPBooking booking;

        public Builder()
        {
            booking = new MPBooking();
        }

        public Builder(@NonNull MPBooking booking)
        {
            // Keeps the caller's booking itself, not a copy: setters change that object until
            // build() copies it.
            this.booking = booking;
        }

        @NonNull
        public MPBooking build()
        {
            return new MPBooking(booking);
        }

        @NonNull
        public Builder setBookingID(@NonNull String id)
        {
            booking.bookingId = id;
            return this;
        }

        @NonNull
        public Builder setDescription(@Nullable String description)
        {
            booking.description = description;
            return this;
        }

        @NonNull
        public Builder setEndTime(@NonNull Date endTime)
        {
            booking.endTime = endTime;
            return this;
        }

        @NonNull
        public Builder setLocation(@Nullable MPLocation location)
        {
            booking.location = location;
            // A null location clears locationId too, so the two fields never disagree after this
            // call.
            booking.locationId = (location != null) ? location.getLocationId() : null;
            return this;
        }

        @NonNull
        public Builder setLocationID(@NonNull String locationID)
        {
            booking.locationId = locationID;
            // Drops a location whose id no longer matches: with location id "A",
            // setLocationID("B") clears location while setLocationID("A") keeps it.
            if (booking.location != null && !booking.location.getLocationId().equals(locationID)) {
                booking.location = null;
            }
            return this;
        }

        @NonNull
        public Builder setParticipants(@NonNull String[] participants)
        {
            // The array is stored as given, not copied.
            booking.participants = participants;
            return this;
        }

        @NonNull
        public Builder setStartTime(@NonNull Date startTime)
        {
            booking.startTime = startTime;
            return this;
        }

        @NonNull
        public Builder setTimespan(@NonNull Date startTime, @NonNull Date endTime)
        {
            // The order of the two dates is not checked; they are stored as given.
            booking.startTime = startTime;
            booking.endTime = endTime;
            return this;
        }

        @NonNull
        public Builder setTitle(@Nullable String title)
        {
            booking.title = title;
            return this;
        }
    }
}
