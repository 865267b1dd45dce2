/*
 * Pairs a menu footer with the footer theme used to draw it.
 */
package app.viewbinding

import app.api.MenuFooter

data class ThemedMenuFooter(val menuFooter: MenuFooter, val theme: FooterTheme)
