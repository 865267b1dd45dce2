package app.navigation

import link.ParsedUrl

/** The page of a navigation group in the site config: the group's top-level URL. */
data class NavigationGroupLink(val url: ParsedUrl?)
