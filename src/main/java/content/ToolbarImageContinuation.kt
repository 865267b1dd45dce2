/*
 * Picks the image at a non-null index, or null when out of range.
 */
package content

class ToolbarImageContinuation {
    suspend operator fun invoke(index: Int?, images: List<Image>): Image? {
        return images.getOrNull(index!!)
    }
}
