package app.navigation

/** A link of the navigation menu, as a click on it hands it on: the menus API's [app.api.MenuLink]. */
typealias NavigationLink = app.api.MenuLink
