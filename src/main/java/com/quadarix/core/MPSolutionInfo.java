package com.quadarix.core;

import java.util.List;

/**
 * Class for information about a Solution
 *
 * @see MPSolution
 * @deprecated since version 4.1.0 - use {@link MPSolution#getName()}, {@link MPSolution#getDefaultLanguage()} and {@link MPSolution#getAvailableLanguages()} instead
 */
@Deprecated(since = "4.1.0")
public class MPSolutionInfo {

    /**
     * @exclude
     */
    private final String name;

    /**
     * @exclude
     */
    private final String defaultLanguage;

    /**
     * @exclude
     */
    private final List availableLanguages;

    /**
     * @exclude
     */
    public MPSolutionInfo(String name, String defaultLanguage, List availableLanguages)
    {
        this.name = name;
        this.defaultLanguage = defaultLanguage;
        // Keeps the caller's list as it is; a null list makes hasLanguage throw for any non-null
        // lang.
        this.availableLanguages = availableLanguages;
    }

    public List<String> getAvailableLanguages() {
        return this.availableLanguages;
    }

    public String getDefaultLanguage() {
        return this.defaultLanguage;
    }

    public String getName() {
        return this.name;
    }

    public boolean hasLanguage(String lang) {
        if (lang != null) {
            // The match is exact and case-sensitive against the stored language codes.
            return this.availableLanguages.contains(lang);
        }
        return false;
    }
}
