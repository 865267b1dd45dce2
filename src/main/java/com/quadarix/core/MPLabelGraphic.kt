/*
 * Describes a label background image with its stretch regions and content area, read through Gson
 * names, and notifies registered listeners whenever the image is replaced. Equality and hashing
 * use the array contents rather than identities and leave listeners out.
 */
package com.quadarix.core

import com.google.gson.annotations.SerializedName

class MPLabelGraphic(
    backgroundImage: String,
    @SerializedName("stretchX") val stretchX: Array<IntArray>,
    @SerializedName("stretchY") val stretchY: Array<IntArray>,
    @SerializedName("content") val content: IntArray
) {

    private var listeners : MutableList<MPReadyListener>? = null

    /**
     * Creates the list on first use and keeps it, so the null listeners field is never read
     * directly.
     */
    private fun ensureListeners(): MutableList<MPReadyListener> {
        return listeners ?: mutableListOf<MPReadyListener>().also {
            listeners = it
        }
    }

    @SerializedName("backgroundImage")
    var backgroundImage: String = backgroundImage
        set(value) {
            field = value
            // Every listener is called after the field is updated, even when the new value equals
            // the old one.
            for (listener in ensureListeners()) {
                listener.onResult()
            }
        }

    fun addImageChangedListener(listener: MPReadyListener) {
        ensureListeners().add(listener)
    }

    fun removeImageChangedListener(listener: MPReadyListener) {
        ensureListeners().remove(listener)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MPLabelGraphic

        if (backgroundImage != other.backgroundImage) return false
        // contentDeepEquals compares the nested IntArrays element by element.
        if (!stretchX.contentDeepEquals(other.stretchX)) return false
        if (!stretchY.contentDeepEquals(other.stretchY)) return false
        return content.contentEquals(other.content)
    }

    /**
     * Mirrors equals over the same four fields, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = backgroundImage.hashCode()
        result = 31 * result + stretchX.contentDeepHashCode()
        result = 31 * result + stretchY.contentDeepHashCode()
        result = 31 * result + content.contentHashCode()
        return result
    }
}
