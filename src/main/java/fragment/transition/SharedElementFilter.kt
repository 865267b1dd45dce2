/*
 * Predicate that keeps a map entry only when its view's transition name appears in the given
 * names.
 */
package fragment.transition

import android.view.View
import view.ViewHelper

internal class SharedElementFilter(
    private val names: Collection<String>,
) : (Map.Entry<String, View>) -> Boolean {

    override fun invoke(entry: Map.Entry<String, View>): Boolean =
        ViewHelper.Api21.getTransitionName(entry.value) in names
}
