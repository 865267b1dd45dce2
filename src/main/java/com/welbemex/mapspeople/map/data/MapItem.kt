/*
 * Defines the map entities that are passed between Android components as parcels: a building, a
 * location, a venue and a shared empty marker. Each one exposes the common title, external id,
 * description and image URL. Every concrete type pairs a writeToParcel that writes its fields in a
 * fixed sequence with a Creator whose createFromParcel reads them back in exactly that sequence,
 * so the two must always be edited together. The Creator is published through a @JvmField
 * companion CREATOR, which is the static field the Android framework looks up when unparcelling.
 */
package com.welbemex.mapspeople.map.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable map entities: buildings, locations, venues and an empty placeholder
 */
sealed class MapItem : Parcelable {
    /**
     * These are the common fields callers can read from any item without checking its subtype;
     * EmptyItem answers null for all four.
     */
    abstract val title: String?
    abstract val externalId: String?
    abstract val description: String?
    abstract val imageUrl: String?

    data class Building(
        val buildingId: String,
        val locationId: String?,
        override val title: String?,
        override val externalId: String?,
        val addressLines: List<String>,
        override val description: String?,
        val iconUrl: String?,
        override val imageUrl: String?,
    ): MapItem() {
        // Returns 0 because this type writes no file descriptors into the parcel.
        override fun describeContents() = 0

        // The field order here is the wire format: BuildingCreator reads buildingId, locationId,
        // title, externalId, the address list, description, iconUrl and imageUrl in this same
        // order, and any reordering or insertion on one side only shifts every later read onto the
        // wrong field.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(buildingId)
            dest.writeString(locationId)
            dest.writeString(title)
            dest.writeString(externalId)
            // The list is written with its length so the reader can rebuild it with
            // createStringArrayList.
            dest.writeStringList(addressLines)
            dest.writeString(description)
            dest.writeString(iconUrl)
            dest.writeString(imageUrl)
        }

        class BuildingCreator: Parcelable.Creator<Building> {
            override fun createFromParcel(parcel: Parcel): Building {
                // buildingId and addressLines are non-null in the constructor, so the !! reads
                // throw NullPointerException if the parcel holds null at those positions, which
                // this class's writeToParcel does not produce.
                return Building(
                    buildingId = parcel.readString()!!,
                    locationId = parcel.readString(),
                    title = parcel.readString(),
                    externalId = parcel.readString(),
                    addressLines = parcel.createStringArrayList()!!,
                    description = parcel.readString(),
                    iconUrl = parcel.readString(),
                    imageUrl = parcel.readString()
                )
            }

            /**
             * Required by Parcelable.Creator to build typed arrays; every slot starts as null.
             */
            override fun newArray(size: Int): Array<Building?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField val CREATOR = BuildingCreator()
        }
    }

    data class Location(
        val locationId: String,
        override val externalId: String?,
        override val title: String?,
        val type: String?,
        val buildingName: String?,
        val floorName: String?,
        val categories: List<String>,
        override val description: String?,
        val iconUrl: String?,
        override val imageUrl: String?,
        val customPropertyValue: String?
    ): MapItem() {
        override fun describeContents() = 0

        /**
         * Writes eleven values in a fixed order that LocationCreator mirrors; categories is the
         * only list and sits between floorName and description.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(locationId)
            dest.writeString(externalId)
            dest.writeString(title)
            dest.writeString(type)
            dest.writeString(buildingName)
            dest.writeString(floorName)
            dest.writeStringList(categories)
            dest.writeString(description)
            dest.writeString(iconUrl)
            dest.writeString(imageUrl)
            dest.writeString(customPropertyValue)
        }

        class LocationCreator: Parcelable.Creator<Location> {
            override fun createFromParcel(parcel: Parcel): Location {
                // locationId and categories are the only fields forced non-null with !!, so a
                // parcel holding null at either position fails with NullPointerException.
                return Location(
                    locationId = parcel.readString()!!,
                    externalId = parcel.readString(),
                    title = parcel.readString(),
                    type = parcel.readString(),
                    buildingName = parcel.readString(),
                    floorName = parcel.readString(),
                    categories = parcel.createStringArrayList()!!,
                    description = parcel.readString(),
                    iconUrl = parcel.readString(),
                    imageUrl = parcel.readString(),
                    customPropertyValue = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<Location?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Written out by hand, like Venue's; a new constructor property will not appear here
         * unless added explicitly.
         */
        override fun toString() = "Location(" +
            "locationId=$locationId, " +
            "externalId=$externalId, " +
            "title=$title, " +
            "type=$type, " +
            "buildingName=$buildingName, " +
            "floorName=$floorName, " +
            "categories=$categories, " +
            "description=$description, " +
            "iconUrl=$iconUrl, " +
            "imageUrl=$imageUrl, " +
            "customPropertyValue=$customPropertyValue" +
        ")"

        companion object {
            @JvmField val CREATOR = LocationCreator()
        }
    }

    /**
     * This is a plain class, not a data class, so equality is by identity; unparcelling always
     * returns the shared EMPTY instance, so a comparison against EMPTY still holds after a round
     * trip.
     */
    class EmptyItem: MapItem() {
        override val title: String? = null
        override val externalId: String? = null
        override val description: String? = null
        override val imageUrl: String? = null

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes a single placeholder int so the item takes up one value in the parcel; the
            // creator must consume it.
            dest.writeInt(1)
        }

        class EmptyItemCreator: Parcelable.Creator<EmptyItem> {
            override fun createFromParcel(parcel: Parcel): EmptyItem {
                // Consumes the placeholder int so the read position lines up with whatever follows
                // this item in the parcel.
                parcel.readInt()
                return EMPTY
            }

            override fun newArray(size: Int): Array<EmptyItem?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            @JvmField val EMPTY = EmptyItem()
            @JvmField val CREATOR = EmptyItemCreator()
        }
    }

    data class Venue (
        val venueId: String,
        val locationId: String?,
        override val title: String?,
        override val externalId: String?,
        override val description: String?,
        val iconUrl: String?,
        override val imageUrl: String?,
    ): MapItem() {
        override fun describeContents() = 0
        /**
         * Writes seven values that VenueCreator reads back in the same order; unlike Building and
         * Location, there is no list.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(venueId)
            dest.writeString(locationId)
            dest.writeString(title)
            dest.writeString(externalId)
            dest.writeString(description)
            dest.writeString(iconUrl)
            dest.writeString(imageUrl)
        }

        /**
         * Lists all seven constructor properties in declaration order.
         */
        override fun toString() = "Venue(" +
            "venueId=$venueId, " +
            "locationId=$locationId, " +
            "title=$title, " +
            "externalId=$externalId, " +
            "description=$description, " +
            "iconUrl=$iconUrl, " +
            "imageUrl=$imageUrl" +
        ")"

        class VenueCreator: Parcelable.Creator<Venue> {
            override fun createFromParcel(parcel: Parcel): Venue {
                // Only venueId is forced non-null, so a null at the first position throws
                // NullPointerException.
                return Venue(
                    venueId = parcel.readString()!!,
                    locationId = parcel.readString(),
                    title = parcel.readString(),
                    externalId = parcel.readString(),
                    description = parcel.readString(),
                    iconUrl = parcel.readString(),
                    imageUrl = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Venue?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField val CREATOR = VenueCreator()
        }
    }
}
