package app.dependencies

/**
 * The source of the navigation-menu footer that the user menu is given with its presenter; the
 * presenter only holds it (the footer itself comes with each present call).
 */
interface KoinStartHandler
