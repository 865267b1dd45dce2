/*
 * A fun interface, so a row's click handler can be a lambda.
 */
package app.viewbinding

import link.ParsedUrl

/** Where a navigation menu link row hands the link's target when it is clicked. */
fun interface MenuLinkListener {
    fun onOpenLink(target: ParsedUrl)
}
