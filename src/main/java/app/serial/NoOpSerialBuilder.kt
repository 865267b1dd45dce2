/*
 * Supplies a builder function that adds nothing to the descriptor.
 */
package app.serial

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

internal object NoOpSerialBuilder : (ClassSerialDescriptorBuilder) -> Unit {
    override fun invoke(b: ClassSerialDescriptorBuilder) {}
}
