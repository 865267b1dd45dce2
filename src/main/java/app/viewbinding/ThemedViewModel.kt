/*
 * Holds a navigation theme and a key sanitized from the given string, which may be null.
 */
package app.viewbinding

import androidx.lifecycle.ViewModel
import app.theme.NavigationMenu
import util.StringValues

class ThemedViewModel(val theme: NavigationMenu, _value: String?) : ViewModel() {
    
    val key: String? = StringValues.sanitize(_value) as String?
}
