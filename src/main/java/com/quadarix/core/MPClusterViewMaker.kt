package com.quadarix.core

import android.graphics.Bitmap

class MPClusterViewMaker(
    val location: MPLocation,
    displayRule: MPDisplayRule,
    anchorX: Float,
    anchorY: Float,
    geometry2d: MPDerivedGeometry? = null,
    geometry3d: MPDerivedGeometry? = null,
    val img: Bitmap?,
    val size: Int = 0
) : MPViewMaker(
    location = location,
    displayRule = displayRule,
    zoom = anchorX,
    bearing = anchorY,
    extrusion = geometry2d,
    wall = geometry3d
) {
    /**
     * The ID is a hash of the image, so it is derived again on every read, and with no img set
     * that rebuilds the cluster bitmap each time.
     */
    override val iconId: String
        get() = ImageLoader.computeHash(image)

    /**
     * Builds the cluster icon from a base icon and a badge with the cluster size
     * @param icon base icon for the cluster
     * @param size number of items inside the cluster, shown as badge
     * @return rendered cluster bitmap with size badge
     */
    private fun makeClusterBitmap(icon: Bitmap?, size: Int): Bitmap {
        // A null base icon gives a 1x1 blank bitmap, so callers always get a non-null image.
        icon ?: return  Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

        // Scale the icon up by 20% before adding the badge
        val scaledBitmap = BitmapUtils.scaleBitmap(icon, (icon.width * 1.2f).toInt(), (icon.height * 1.2f).toInt(), false)

        // The badge is drawn on the enlarged copy; for example, a 40x40 icon becomes 48x48 before
        // the size is added.
        return BadgeIconFactory.withBadge(scaledBitmap, size)
    }

    override val locationType: String
        get() = "cluster"

    // A supplied img takes precedence, and size is used only when the bitmap is built from the
    // location's icon.
    override val image: Bitmap?
        get() = img ?: makeClusterBitmap(location.createIconResult().icon, size)
}
