/*
 * Holds stateless helpers for argument checks, character comparison, view lookup, serializer
 * lookup, parsing colors and CSS-style dimensions from JSON nodes, grouping animators, a
 * binary-search index lookup, and converting runtime values into a Value tree. The object keeps no
 * mutable state, so its methods can be called in any order. getColorFromKeys picks a node and
 * hands it to parseHexColor, which first checks the text against HEX_COLOR_REGEX. wrapValue calls
 * itself on the elements of arrays, lists and maps, so nested collections become nested Values.
 */
package app.net.socket

import B7.H_2
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import com.fasterxml.jackson.databind.JsonNode
import com.google.gson.JsonPrimitive
import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.TileCacheBudget
import com.mapbox.maps.extension.style.types.FormattedSection
import logging.Log2
import util.StringValues
import java.util.Arrays
import kotlin.math.max

object ViewFinder {
    fun checkRadix(radix: Int) {
        // Character.MIN_RADIX and MAX_RADIX are 2 and 36, so any radix outside 2..36 throws
        // IllegalArgumentException with the range in its message.
        require(radix in Character.MIN_RADIX..Character.MAX_RADIX) {
            "radix $radix was not in valid range ${Character.MIN_RADIX..Character.MAX_RADIX}"
        }
    }

    /**
     * An empty state set matches every view state, so the list returns the one color in all
     * states.
     */
    fun singleColorStateList(color: Int) = ColorStateList(
        arrayOf(intArrayOf()), intArrayOf(color)
    )

    fun charsEqual(c1: Char, c2: Char, ignoreCase: Boolean): Boolean {
        if (c1 == c2) {
            return true
        }
        if (!ignoreCase) {
            return false
        }
        val u1 = c1.uppercaseChar()
        val u2 = c2.uppercaseChar()
        // Comparing the lowercase forms of the uppercased characters also matches characters whose
        // uppercase forms differ but share a lowercase form.
        return u1 == u2 || u1.lowercaseChar() == u2.lowercaseChar()
    }

    /**
     * Only direct children are tried, in child order, and findViewById on each child checks that
     * child and its descendants. The receiver itself is never matched, and a null or non-ViewGroup
     * receiver returns null.
     */
    fun View?.findViewRecursively(id: Int): View? {
        val view = this
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                view.getChildAt(index).findViewById<View>(id)?.let {
                    return it
                }
            }
        }
        return null
    }

    fun X5.b_2<*>.findPolymorphicSerializer(jsonTree: Z5.j_2, value: Any): T5.a_2<*> {
        // When the lookup on jsonTree returns null, the message names the value's class, using its
        // toString when simpleName is null, and the exception is thrown.
        return jsonTree.e.G(d(), value) ?: run {
            val valueClass = value::class
            val valueName = valueClass.simpleName ?: valueClass.toString()
            val baseClass = d()
            val scope = "in the scope of '" + baseClass.a() + "'"
            throw T5.b_2(
                "Class '" + valueName + "' is not registered for polymorphic serialization " + scope +
                    ".\nTo be registered automatically, class '" + valueName +
                    "' has to be '@Serializable', and the base class '" + baseClass.a() +
                    "' has to be sealed and '@Serializable'.\nAlternatively, register the serializer for '" +
                    valueName + "' explicitly in a corresponding SerializersModule."
            )
        }
    }

    /**
     * Convert hex string of format "#RRGGBB" to color
     * @param node a node holding a hex string of format "#RRGGBB", "#AARRGGBB", "#RGB" or "#ARGB"
     * @param defaultColor color to return if the node is null or holds no hex color
     * @return a color, defaultColor if parsing fails
     */
    fun parseHexColor(node: JsonNode?, defaultColor: Int): Int {
        // Text is sanitized first and must match HEX_COLOR_REGEX in full. A null node, null
        // sanitized text or non-matching text returns defaultColor without logging.
        val hexColor = node?.asText()?.let { StringValues.sanitize(it) as String? }
            ?.takeIf { HEX_COLOR_REGEX.matches(it) }
            ?: return defaultColor

        var hexStrippedColorStr = if (hexColor[0] == '#') hexColor.substring(1) else hexColor

        var defaultAlpha: Int
        var defaultR: Int
        var defaultG: Int
        var defaultB: Int
        var redVal: Int
        var greenVal: Int
        var blueVal: Int
        var alphaVal: Int

        // Six or more digits give two hex digits per channel, and fewer give one. When no alpha
        // digits are given, alpha defaults to 255, or to 15 in short form, which the expansion
        // below turns into 255.
        val offset = if (hexStrippedColorStr.length >= 6) 2 else 1
        defaultAlpha = if (hexStrippedColorStr.length >= 6) 255 else 15
        defaultR = 15
        defaultG = 15
        defaultB = 15

        try {
            // Alpha leads only in the four- and eight-digit forms (ARGB and AARRGGBB). Every other
            // length is read as RGB from the start.
            if (hexStrippedColorStr.length == 4 || hexStrippedColorStr.length == 8) {
                val a = hexStrippedColorStr.substring(0, offset)
                defaultAlpha = a.toInt(16)
                hexStrippedColorStr = hexStrippedColorStr.substring(offset)
            }
            val r = hexStrippedColorStr.substring(0, offset)
            defaultR = r.toInt(16)
            val g = hexStrippedColorStr.substring(offset, offset * 2)
            defaultG = g.toInt(16)
            val b = hexStrippedColorStr.substring(offset * 2, offset * 3)
            defaultB = b.toInt(16)
        } catch (e: Exception) {
            Log2.log("Exception in parseHexColor: $e")
            return defaultColor
        }

        redVal = defaultR
        greenVal = defaultG
        blueVal = defaultB
        alphaVal = defaultAlpha

        // Short form repeats each digit as both nibbles. For "F80", red 0xF becomes 0xFF, green
        // 0x8 becomes 0x88, blue stays 0x00 and alpha 15 becomes 0xFF, giving 0xFFFF8800.
        if (offset == 1) {
            alphaVal = alphaVal or (alphaVal shl 4)
            redVal = redVal or (redVal shl 4)
            greenVal = greenVal or (greenVal shl 4)
            blueVal = blueVal or (blueVal shl 4)
        }

        // Packs alpha into bits 24 to 31, red into 16 to 23, green into 8 to 15 and blue into 0 to
        // 7.
        return blueVal or ((((alphaVal shl 8) or redVal) shl 8 or greenVal) shl 8)
    }

    fun getColorFromKeys(
        node: JsonNode,
        defaultColor: Int,
        vararg keys: String
    ): Int {
        // The first key whose value exists, isn't JSON null and has non-blank text wins. If that
        // text then fails to parse, the result is defaultColor and later keys are not tried.
        val firstNonNull = keys.firstOrNull { node.get(it)?.isNull == false && node.get(it)?.asText()?.isNotBlank() == true }
        return parseHexColor(firstNonNull?.let { node.get(it) }, defaultColor)
    }

    /**
     * Parse dimension from passed css dimension key
     * @param node the Json node to parse from
     * @param defaultValue the value to return if nothing can be parsed
     * @param parscelSize the size that percentage and em dimensions are relative to
     * @return the parsed value, or defaultValue
     */
    fun parseDimension(
        node: JsonNode?,
        defaultValue: Int,
        parscelSize: Int
    ): Int {
        val dimension = node?.asText()?.trim()?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: return defaultValue

        // find() takes the first number followed by a unit anywhere in the text. With parscelSize
        // 200, "50%" gives 100; with 16, "1.5em" gives 24. px and pt are truncated to an Int
        // without conversion.
        val matcher = "([\\d\\.\\-]+)(\\w+|%)".toRegex().toPattern().matcher(dimension)
        if (matcher.find()) {
            val number = matcher.group(1)?.toFloatOrNull() ?: 0f
            // An unparseable number such as "1.2.3" becomes 0, so it falls back to defaultValue,
            // as do negative values and zero.
            if (number <= 0) return defaultValue
            val unit = matcher.group(2) ?: return defaultValue
            return when (unit) {
                "px" -> number.toInt()
                "%" -> (parscelSize * number / 100).toInt()
                "em", "rem" -> (parscelSize * number).toInt()
                "pt" -> number.toInt()
                else -> defaultValue
            }
        }
        return defaultValue
    }

    /**
     * The bracket is a union of A-F, a-f and 0-9, so 3 to 8 hex digits with an optional leading
     * '#' match.
     */
    private val HEX_COLOR_REGEX = "#?[[A-F][a-f][0-9]]{3,8}".toRegex()

    fun isSpaceLike(it: Char): Boolean {
        // isSpaceChar also catches Unicode space characters such as the no-break space, which
        // isWhitespace rejects.
        return Character.isWhitespace(it) || Character.isSpaceChar(it)
    }

    /**
     * Mutates the caller's list by inserting, at index 0, an animator with no value change. Its
     * duration is the latest end time among the animators, so delays of 100 and 0 with durations
     * 300 and 250 give 400.
     */
    fun AnimatorSet.playAnimatorsTogether(animatorList: ArrayList<Animator>) {
        var maxDistance: Long = 0
        for (animator in animatorList) {
            maxDistance = max(maxDistance, animator.startDelay + animator.duration)
        }
        val branchFinishBtns = ValueAnimator.ofInt(0, 0)
        branchFinishBtns.duration = maxDistance
        animatorList.add(0, branchFinishBtns)
        playTogether(animatorList)
    }

    /** Returns the index of the segment that holds the byte at position [i]. */
    fun H_2.findIndex(i: Int): Int {
        // Searches for i + 1 among the first e.size entries of f. A hit returns its index, and a
        // miss returns the insertion point decoded by inv(). For f starting [3, 7], i = 2 gives 0
        // and i = 3 gives 1.
        val index = Arrays.binarySearch(this.f, 0, this.e.size, i + 1)
        return if (index >= 0) index else index.inv()
    }

    /**
     * Cases are tested top to bottom, so an existing Value is returned unchanged before any other
     * check.
     */
    fun wrapValue(value: Any): Value = when (value) {
        is Value -> value
        is m4.a_2 -> value
        is u4.a_2 -> Value(value.map { section: FormattedSection -> section.`toValue$extension_style_release`() })
        is u4.b_2 -> {
            val map = HashMap<String, Value>()
            // Both keys start at 0 so they are always present, and each is replaced only when its
            // property is non-null.
            map["delay"] = Value(0L)
            map["duration"] = Value(0L)
            value.b?.let { map["delay"] = Value(it.toLong()) }
            value.a?.let { map["duration"] = Value(it.toLong()) }
            Value(map)
        }
        is q4.f_2 -> Value(value.value)
        is r4.a_2 -> wrapValue(
            doubleArrayOf(
                0.0,
                0.0,
                0.0,
            )
        )
        is TileCacheBudget -> {
            val map = HashMap<String, Value>()
            // Only the megabytes and tiles types produce a map; any other type throws.
            when (value.typeInfo) {
                TileCacheBudget.Type.MEGABYTES -> map["megabytes"] = Value(value.tileCacheBudgetInMegabytes.size)
                TileCacheBudget.Type.TILES -> map["tiles"] = Value(value.tileCacheBudgetInTiles.size)

                else -> {
                    throw MapboxStyleException("Failed to parse TileCacheBudget: $value") }
            }
            Value(map)
        }
        is Number -> when (value) {
            is Int -> Value(value.toLong())
            is Double -> {
                require(!value.isInfinite() && !value.isNaN()) {
                    "Value can not be Double.NaN, Double.POSITIVE_INFINITY or Double.NEGATIVE_INFINITY"
                }
                Value(value.toDouble())
            }
            is Float -> {
                require(!value.isInfinite() && !value.isNaN()) {
                    "Value can not be Float.NaN, Float.POSITIVE_INFINITY or Float.NEGATIVE_INFINITY"
                }
                Value(value.toDouble())
            }
            is Long -> Value(value)
            else -> throw UnsupportedOperationException("Wrapping \"${value.javaClass.simpleName}\" is not supported.")
        }
        is String -> Value(value)
        is Boolean -> Value(value)
        is IntArray -> Value(value.map { wrapValue(it.toLong()) })
        is BooleanArray -> Value(value.map { wrapValue(it) })
        is DoubleArray -> Value(value.map { wrapValue(it) })
        is FloatArray -> Value(value.map { wrapValue(it.toDouble()) })
        is LongArray -> Value(value.map { wrapValue(it) })
        is Array<*> -> Value(value.map { it?.let { item -> wrapValue(item) } })
        is List<*> -> Value(value.map { it?.let { item -> wrapValue(item) } })
        is HashMap<*, *> -> {
            val map = HashMap<String, Value>()
            @Suppress("UNCHECKED_CAST")
            val castedValue = value as HashMap<String, Any>
            for (key in castedValue.keys) {
                // Keys are cast to String, and a null map value makes the !! throw
                // NullPointerException.
                map[key] = wrapValue(castedValue[key]!!)
            }
            Value(map)
        }
        is JsonPrimitive -> when {
            value.isBoolean -> Value(value.asBoolean)
            // Every JSON number becomes a Double, including integers.
            value.isNumber -> Value(value.asDouble)
            value.isString -> Value(value.asString)
            else -> throw IllegalArgumentException("Failed to parse JsonPrimitive: $value")
        }
        else -> throw UnsupportedOperationException("Wrapping \"${value.javaClass.simpleName}\" is not supported.")
    }
}
