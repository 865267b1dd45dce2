package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

/**
 * Text, value and type are set once in the constructor and never change.
 */
public class MPDataField {
    public static final String DEFAULT_TYPE = "text";

    @SerializedName("text")
    private final String text;
    @SerializedName("value")
    private final String value;
    @SerializedName("type")
    private final String type;

    /**
     * Create a new instance of MPDataField
     * @param text  Text component of the data field
     * @param value The actual data value as a String
     * @param type A string indicating the type of data represented by value {url, phone, date etc.}
     */
    public MPDataField(String text, String value, String type) {
        this.text = text;
        this.value = value;
        this.type = type;
    }

    /**
     * Get the text name of the field. I.e. "Telephone" (or an i18n string)
     * @return
     */
    public String getText() {
        return text;
    }

    /**
     * A string indicating the type of data represented by value
     * Possible values are {url, text, category etc.}.
     * @return
     */
    public String getType() {
        return type;
    }

    /**
     * The data value of the belonging field. I.e. phone number given as: 1234567890
     * @return
     */
    public String getValue() {
        return value;
    }


    @Override
    public String toString() {
        // Field contents are shown only in developer mode; otherwise the default Object text is
        // returned, so values stay out of logs.
        if (MPDebugLog.isDeveloperMode()) {
            return "text: " + text + ", value: " + value + ", type: " + type;
        } else {
            return super.toString();
        }
    }

    /**
     * Create a new instance of MPDataField with the default type.
     * @param text    Text component of the data field
     * @param value   The actual data value as a String
     */
    public MPDataField(String text, String value) {
        this.text = text;
        this.value = value;
        // The two-argument form always uses the type "text".
        this.type = DEFAULT_TYPE;
    }

}
