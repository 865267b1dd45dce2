/*
 * Gson model of a resource manifest holding a name, requested venues, a total estimated size and
 * typed resource groups. getResourceGroup returns the first group whose type matches, or null.
 * addUrls appends to that group and does nothing when no group of that type exists.
 */
package com.quadarix.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
class UrlResourceManifest {

    @SerializedName("name")
    private String name;

    @SerializedName("requestedVenues")
    private List<String> requestedVenues;

    @Expose
    @SerializedName("totalEstimatedSize")
    private long totalEstimatedSize;


    @SerializedName("venueResources")
    private List<Object> venueResources;

    @SerializedName("resources")
    private List<UrlResourceGroup> resources;

    public UrlResourceManifest() {
    }


    public List<UrlResourceGroup> getResources() {
        return resources;
    }

    public long getTotalEstimatedSize() {
        return totalEstimatedSize;
    }

    public UrlResourceGroup getResourceGroup(final MPUrlResourceGroupType groupType) {
        // Iterates resources directly, so it needs a manifest whose resources list was parsed or
        // set.
        for (UrlResourceGroup group : resources) {
            if (group.getType() == groupType) {
                return group;
            }
        }
        return null;
    }

    public void addUrls(List<String> urls, final MPUrlResourceGroupType groupType) {
        UrlResourceGroup group = getResourceGroup(groupType);

        if (null != group) {
            group.addUrls(urls);
        }
    }
}
