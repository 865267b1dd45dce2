package com.quadarix.core;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps a list of categories and indexes them by key for lookup. The list is held as given, not
 * copied, so later changes to it are not reflected in the key index.
 */
public class MPCategoryCollection {

    private final AtomicBoolean categoriesLoaded = new AtomicBoolean();
    private final List<MPCategory> categories;
    private final HashMap<String, MPCategory> categoriesByName;

    public MPCategoryCollection(List<MPCategory> categories) {
        this.categories = categories;
        int size = categories.size();
        this.categoriesByName = new HashMap<>(size);
        // Indexing runs once here, and it also strips empty fields from every category in the
        // list.
        this.indexCategories();
    }

    /**
     * Get the backing list of categories
     * @return List of categories
     */
    public List<MPCategory> getRawCategories() {
        // Returns the list passed in at construction, so changes made through it bypass the key
        // index.
        return this.categories;
    }

    /**
     * Get a list of all the stored MPCategory objects
     * @return List of categories
     */
    public List<MPCategory> getCategories() {
        return GeneralUtils.unmodifiable(categories);
    }


    /**
     * Look up a category by its key
     * @param categoryKey Key of the category
     * @return MPCategory
     */
    public MPCategory getCategory(String categoryKey) {
        // A null key returns null without touching the map.
        if (categoryKey!=null) {
            return this.categoriesByName.get(categoryKey);
        }
        return null;
    }



    /**
     * Get all meta data fields for the given category
     * @param categoryKey ID of the category
     * @return Meta data associated with the category
     */
    public HashMap<String, MPDataField> getFields(String categoryKey) {
        MPCategory category = this.getCategory(categoryKey);
        if (category!=null) {
            return category.getFields();
        }
        return null;
    }



    /**
     * Helper method for getting a Category value
     *
     * @param categoryKey ID of the category
     * @return String value or null
     */
    public String getValue(String categoryKey) {
        MPCategory category = this.getCategory(categoryKey);
        if (category!=null) {
            return category.getValue();
        }
        return null;
    }

    private void indexCategories() {
        for (MPCategory cat : this.categories) {
            cat.clearEmptyFields();
            // Categories sharing a key overwrite each other; the one later in the list wins the
            // lookup.
            this.categoriesByName.put(cat.key, cat);
        }
    }
}
