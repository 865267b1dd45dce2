/*
 * Validates its inputs, runs the builder lambda on a new builder, and builds a descriptor whose
 * element count is the number of names collected. A blank name such as " " throws
 * IllegalArgumentException.
 */
package app.serial

fun createDescriptor(
    serialName: String, kind: SerialKind,
    typeParameters: Array<SerialDescriptor>, builder: ClassSerialDescriptorBuilder.() -> Unit
): ClassSerialDescriptor {
    require(!serialName.isBlank()) { "Blank serial names are prohibited" }
    require(kind != StructureKind.CLASS) { "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }
    val sdBuilder = ClassSerialDescriptorBuilder(serialName)
    sdBuilder.builder()
    return ClassSerialDescriptor(serialName, kind, sdBuilder.elementNames.size, typeParameters.asList(), sdBuilder)
}
