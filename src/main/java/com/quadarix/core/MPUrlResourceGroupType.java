/*
 * Names the kinds of URL resource groups, each tied to a Gson name and a folder name that
 * getFolder returns.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

/**
* @exclude
   */
public enum MPUrlResourceGroupType {

    /**
        * @exclude
            */
    @SerializedName("Json")
    TYPE_JSON("Json", null),

    /**
        * @exclude
            */
    @SerializedName("Images")
    TYPE_IMAGES("Images", "images"),

    /**
        * @exclude
            */
    @SerializedName("ExternalImages")
    TYPE_EXT_IMAGES("ExternalImages", "images"),

    /**
        * @exclude
            */
    @SerializedName("Tiles")
    TYPE_TILES("Tiles", "tiles")
    ;

    @SerializedName("name")
    private final String typeName;

    @SerializedName("folder")
    private final String folder;

    MPUrlResourceGroupType(String typeName, String folder) {
        this.typeName = typeName;
        this.folder = folder;
    }

    /**
     * Json has no folder and returns null. Images and ExternalImages both give "images", and Tiles
     * gives "tiles".
     */
    public String getFolder() {
        return this.folder;
    }
}
