/*
 * Read-only settings for contextual info in directions: category and type filters, a maximum
 * distance and a scope. The nested Builder gathers values through chained setters, and build()
 * passes them to the constructor.
 */
package com.quadarix.core;

import java.util.List;

public class MPContextualInfoSettings {

    private List<String> categories;
    private List<String> types;
    private double maxDistance;
    private MPDirectionsContextualInfoScopeEnum contextualInfoScope;

    /**
     * Stores the lists as given, without copying, so later changes to a caller's list show through
     * the getters.
     */
    public MPContextualInfoSettings(List<String> categories, List<String> types, double maxDistance, MPDirectionsContextualInfoScopeEnum contextualInfoScope) {
        this.categories = categories;
        this.types = types;
        this.maxDistance = maxDistance;
        this.contextualInfoScope = contextualInfoScope;
    }

    public List<String> getCategories() {
        return categories;
    }

    public MPDirectionsContextualInfoScopeEnum getContextualInfoScope() {
        return contextualInfoScope;
    }

    public double getMaxDistance() {
        return maxDistance;
    }

    public List<String> getTypes() {
        return types;
    }

    public static class Builder {

        /**
         * Categories and types stay null unless their setters are called; build() passes them on
         * unchanged.
         */
        private List<String> categories;

        private List<String> types;

        /**
         * Defaults used when the matching setter is never called: ICON_NAME scope and a distance
         * of 5.0.
         */
        private MPDirectionsContextualInfoScopeEnum contextualInfoScope = MPDirectionsContextualInfoScopeEnum.ICON_NAME;

        private double maxDistance = 5.0;

        public MPContextualInfoSettings build() {
            return new MPContextualInfoSettings(categories, types, maxDistance, contextualInfoScope);
        }

        public Builder setCategories(List<String> categories) {
            this.categories = categories;
            return this;
        }

        public Builder setContextualInfoScope(MPDirectionsContextualInfoScopeEnum contextualInfoScope) {
            this.contextualInfoScope = contextualInfoScope;
            return this;
        }

        public Builder setMaxDistance(double maxDistance) {
            this.maxDistance = maxDistance;
            return this;
        }

        public Builder setTypes(List<String> types) {
            this.types = types;
            return this;
        }

    }


}
