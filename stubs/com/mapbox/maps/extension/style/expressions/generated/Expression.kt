// Stand-in for the Mapbox Maps SDK style Expression (com.mapbox.maps:android is not served on
// Maven Central). Not the real library: it keeps the operator and the arguments that the code
// builds, so that they can be read back; nothing evaluates or draws it.
package com.mapbox.maps.extension.style.expressions.generated

/** A style expression: an operator with its arguments, or a literal value (operator "literal"). */
class Expression private constructor(val operator: String, val arguments: List<Expression>, val value: Any?) {

    constructor(operator: String, arguments: List<Expression>) : this(operator, arguments, null)

    /** The expression in the style-JSON form, e.g. `["==",["get","hasCollision"],true]`. */
    fun toJson(): String = if (operator == "literal") when (value) {
        is String -> "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
        else -> value.toString()
    } else (listOf("\"" + operator + "\"") + arguments.map { it.toJson() }).joinToString(",", "[", "]")

    override fun toString() = toJson()

    override fun equals(other: Any?) = other is Expression && other.toJson() == toJson()

    override fun hashCode() = toJson().hashCode()

    /** Collects the arguments of one operator. */
    open class ExpressionBuilder(val operator: String) {
        // Only get, eq, product and the typed literals are offered here, and the companion offers
        // only interpolate; the SDK's builders have an operator for each style expression.
        val arguments = mutableListOf<Expression>()

        fun literal(value: String) = apply { arguments.add(literalOf(value)) }
        fun literal(value: Long) = apply { arguments.add(literalOf(value)) }
        fun literal(value: Double) = apply { arguments.add(literalOf(value)) }
        fun literal(value: Boolean) = apply { arguments.add(literalOf(value)) }

        /** `["get", ...]`: reads the feature property that the block names. */
        fun get(block: ExpressionBuilder.() -> Unit) = add("get", block)

        /** `["==", a, b]`. */
        fun eq(block: ExpressionBuilder.() -> Unit) = add("==", block)

        /** `["*", ...]`. */
        fun product(block: ExpressionBuilder.() -> Unit) = add("*", block)

        private fun add(operator: String, block: ExpressionBuilder.() -> Unit) =
            apply { arguments.add(ExpressionBuilder(operator).apply(block).build()) }

        open fun build() = Expression(operator, arguments.toList())
    }

    /** Builds `["image", ...]`. */
    class ImageBuilder : ExpressionBuilder("image")

    /** Builds `["interpolate", [type], input, stop...]`. */
    class InterpolatorBuilder(operator: String) : ExpressionBuilder(operator) {
        /** `["exponential", base]`. */
        fun exponential(block: ExpressionBuilder.() -> Unit) =
            apply { arguments.add(ExpressionBuilder("exponential").apply(block).build()) }

        /** `["linear"]`. */
        fun linear() = apply { arguments.add(Expression("linear", emptyList())) }

        /** `["zoom"]`. */
        fun zoom() = apply { arguments.add(Expression("zoom", emptyList())) }

        /** One stop: its input and output, added as two arguments. */
        fun stop(block: ExpressionBuilder.() -> Unit) =
            apply { arguments.addAll(ExpressionBuilder("stop").apply(block).arguments) }
    }

    companion object {
        /** Builds `["interpolate", ...]`. */
        fun interpolate(block: (InterpolatorBuilder) -> Unit) = InterpolatorBuilder("interpolate").also(block).build()

        private fun literalOf(value: Any) = Expression("literal", emptyList(), value)
    }
}
