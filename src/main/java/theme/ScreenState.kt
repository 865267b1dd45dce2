package theme

/** The screen theme under the name the content flows use; the class is app.theme.ScreenState. */
typealias ScreenState = app.theme.ScreenState
