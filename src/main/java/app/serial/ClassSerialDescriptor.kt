/*
 * Describes a serializable structure by copying the element names, descriptors, annotations and
 * optionality from a ClassSerialDescriptorBuilder into arrays that are read by index. Equality
 * compares the serial name, the type parameters, and each element descriptor's name and kind. The
 * hash code is computed once, on first use.
 */
package app.serial

import app.net.socket.Casts
import serialinternal.DescriptorInternal

/**
 * elementsCount must not exceed the number of elements in the builder, or index reads and equals()
 * throw.
 */
class ClassSerialDescriptor(
    override val serialName: String,
    override val kind: SerialKind,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: ClassSerialDescriptorBuilder
) : SerialDescriptor, DescriptorInternal {

    /**
     * A set, so duplicate names collapse and their order is lost; getElementName gives names by
     * position.
     */
    private val uniqueNames = HashSet(builder.elementNames)

    private val elementNameArray: Array<String> = builder.elementNames.toTypedArray()

    private val elementDescriptors: Array<SerialDescriptor> = builder.elementDescriptors.toTypedArray()

    private val elementAnnotations: Array<List<Annotation>> = builder.elementAnnotations.toTypedArray()

    private val elementOptionality: BooleanArray = builder.elementOptionality.toTypedArray().toBooleanArray()

    private val typeParameterDescriptors: Array<SerialDescriptor> = typeParameters.toTypedArray()

    private val elementIndices: Map<String, Int> = elementNameArray.withIndex().associate { it.value to it.index }

    private val hashCodeLazy = lazy { Casts.descriptorHashCode(this, typeParameterDescriptors) }

    override val annotations: List<Annotation>
        get() = emptyList()

    override val elementNames: Set<String>
        get() = this.uniqueNames

    override val isNullable: Boolean
        get() = false

    override val isInline: Boolean
        get() = false

    override fun getElementName(index: Int): String = elementNameArray[index]

    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]

    /**
     * Element names and annotations are not compared, so descriptors that differ only in those are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClassSerialDescriptor) return false
        if (serialName != other.serialName) return false
        if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false

        if (elementsCount != other.elementsCount) return false
        for (i in 0 until elementsCount) {
            if (elementDescriptors[i].serialName != other.elementDescriptors[i].serialName) return false
            if (elementDescriptors[i].kind != other.elementDescriptors[i].kind) return false
        }

        return true
    }

    override fun hashCode(): Int = hashCodeLazy.value

    /**
     * With serialName "Point" and elements x and y of serial name "Int", the result is "Point(x:
     * Int, y: Int)".
     */
    override fun toString(): String = (0 until elementsCount).joinToString(", ", "$serialName(", ")") {
        "${getElementName(it)}: ${getElementDescriptor(it).serialName}"
    }
}
