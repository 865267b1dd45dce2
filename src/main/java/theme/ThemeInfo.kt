package theme

/** Top bar colours under the name the content flows use; the class is app.theme.ThemeInfo. */
typealias ThemeInfo = app.theme.ThemeInfo
