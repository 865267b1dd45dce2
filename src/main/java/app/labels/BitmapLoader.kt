package app.labels

/** What the label renderer draws its bitmaps with: the screen scale (pixels per dp). */
class BitmapLoader(val scale: Float)
