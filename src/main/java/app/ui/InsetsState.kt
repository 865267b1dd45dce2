package app.ui

/** The system bars' insets, in pixels, that a view pads its content by (the bottom one is read). */
data class InsetsState(val bottom: Int)
