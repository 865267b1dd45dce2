/*
 * Gson model of one typed group of resource URLs with an estimated size. The URL list is created
 * on demand: getUrls stores and returns an empty list when none was parsed, and addUrls appends to
 * the existing list or to a new one sized to the input.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
class UrlResourceGroup {

    @SerializedName("estimatedSize")
    private long estimatedSize;

    @SerializedName("urls")
    private List<String> urls;

    @SerializedName("type")
    private MPUrlResourceGroupType type;

    public UrlResourceGroup() {
    }

    public long getEstimatedSize() {
        return estimatedSize;
    }

    public MPUrlResourceGroupType getType() {
        return type;
    }

    public List<String> getUrls() {
        if (null == urls) {
            urls = new ArrayList<>(0);
        }

        return urls;
    }

    public void addUrls(List<String> newUrls) {
        if (null == urls) {
            urls = new ArrayList<>(newUrls.size());
        }

        urls.addAll(newUrls);
    }

}
