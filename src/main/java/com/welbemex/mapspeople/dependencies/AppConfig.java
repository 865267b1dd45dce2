/*
 * Declares string getters for address, category, description, hours, name, phone and website, plus
 * an isOpen flag.
 */
package com.welbemex.mapspeople.dependencies;

public interface AppConfig {
    String getAddress();

    String getCategory();

    String getDescription();

    String getHours();

    String getName();

    String getPhone();

    String getWebsite();

    boolean isOpen();
}
