// Stand-in for the map maker's micommon library (not the real library): a searchable text value
// under a language and a key.
package com.mapspeople.micommon;

public class MITextProperty {
    private final String language;
    private final String key;
    private final String value;

    public MITextProperty(String language, String key, String value) {
        this.language = language;
        this.key = key;
        this.value = value;
    }

    public String getLanguage() { return language; }

    public String getKey() { return key; }

    public String getValue() { return value; }
}
