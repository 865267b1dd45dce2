/*
 * Holds a menu action's title and the callback run on click.
 */
package toolbar.usermenu

import androidx.lifecycle.ViewModel

class MenuActionViewModel(
    val title: String,
    val onClick: () -> Unit
) : ViewModel()
