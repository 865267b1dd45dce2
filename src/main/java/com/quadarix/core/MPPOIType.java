package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Locale;

/**
 *  POI categories are used to group and structurize QuadaRix POI locations.
 */
public class MPPOIType {

    @SerializedName( "name" )
    String name = "";

    @SerializedName( "translatedName" )
    String translatedName = "";

    @SerializedName( "icon" )
    String icon = "";

    @SerializedName( "displayRule" )
    MPImmutableDisplayRule displayRule = new MPImmutableDisplayRule();

    /**
     * Defaults keep the getters from returning null when the JSON leaves a field out.
     */
    @SerializedName( "searchkeys" )
    String[] searchKeys = new String[ 0 ];

    @SerializedName( "fields" )
    HashMap<String, MPDataField> fields = new HashMap<>( 16 );

    @SerializedName( "locationSettings" )
    MPLocationSettings locationSettings = new MPLocationSettings( null );

    /**
     * Order of precedence: the category's own setting, then the solution config, then true. A null
     * from the config is passed through.
     */
    public Boolean isSelectable() {
        if ( locationSettings != null && locationSettings.getSelectable() != null ) {
            return locationSettings.getSelectable();
        }
        else if ( QuadaRix.getSolution() != null ) {
            return QuadaRix.getSolution().getConfig().isSelectable();
        }
        else {
            return true;
        }
    }

    /**
     * Gets the display rule for this category.
     *
     * @return The display rule.
     */
    public MPImmutableDisplayRule getDisplayRule() { return displayRule; }

    /**
     * Get the data field for this data field name, if any
     * @param field the field name to find
     * @return data field to match name found, null otherwise
     */
    public MPDataField getField( String field ) {
        // Both a missing map and a null key give null, not an exception.
        if ( fields != null && field != null) {
            return fields.get( field );
        }
        return null;
    }

    /**
     * Get all fields defined for this POI category, if any
     * @return HashMap with data fields
     */
    public HashMap<String, MPDataField> getFields() {
        return fields;
    }

    /**
     * Gets the icon of this category.
     *
     * @return The icon.
     */
    public String getIcon() { return icon; }

    /**
     * Gets the location settings of this category.
     *
     * @return The setup {@link MPLocationSettings} of this category.
     */
    public MPLocationSettings getLocationSettings() { return locationSettings; }

    /**
     * Gets the name of the category.
     *
     * @return The name of the category.
     */
    public String getName() { return name.toLowerCase( Locale.ROOT ); }

    /**
     * Gets an array of search keys for the category.
     *
     * @return An array of search keys for the category.
     */
    public String[] getSearchKeys() { return searchKeys; }

    /**
     * Gets the translated name of the category.
     *
     * @return The translated name of the category.
     */
    public String getTranslatedName() { return translatedName; }

    public void setLocationSettings( MPLocationSettings locationSettings ) {
        this.locationSettings = locationSettings;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
