package app.config

/**
 * The site's navigation bar configuration.
 */
interface NavbarConfig
