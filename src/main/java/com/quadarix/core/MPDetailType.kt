/*
 * Lists the kinds of location detail, using the same lowercase keys for Gson and for string
 * conversion in both directions.
 */
package com.quadarix.core

import com.google.gson.annotations.SerializedName

enum class MPDetailType {
    @SerializedName("text")
    Text,
    @SerializedName("phone")
    Phone,
    @SerializedName("url")
    URL,
    @SerializedName("email")
    Email,
    @SerializedName("openinghours")
    OpeningHours;

    companion object {
        /**
         * Unknown keys and null give null, and matching is case-sensitive, so "Phone" gives null.
         */
        fun fromString(str: String?): MPDetailType? {
            return when (str) {
                "text" -> Text
                "phone" -> Phone
                "url" -> URL
                "email" -> Email
                "openinghours" -> OpeningHours
                else -> null
            }
        }
    }

    /**
     * Returns the Gson key, so fromString(toString()) gives back the same constant.
     */
    override fun toString(): String {
        return when(this) {
            Text -> "text"
            Phone -> "phone"
            URL -> "url"
            Email -> "email"
            OpeningHours -> "openinghours"
        }
    }
}
