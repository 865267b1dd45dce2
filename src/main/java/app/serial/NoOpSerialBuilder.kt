package app.serial

/**
 * Builder callback that leaves the builder untouched, adding no elements.
 */
internal object NoOpSerialBuilder : (ClassSerialDescriptorBuilder) -> Unit {
    override fun invoke(b: ClassSerialDescriptorBuilder) {}
}
