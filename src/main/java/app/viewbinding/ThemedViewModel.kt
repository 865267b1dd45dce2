package app.viewbinding

import androidx.lifecycle.ViewModel
import app.theme.NavigationMenu
import support.util.SupportUtils

class ThemedViewModel(val theme: NavigationMenu, _value: String?) : ViewModel() {
    
    /**
     * The sanitised value is cast to String?, so a non-string result would throw here.
     */
    val key: String? = SupportUtils.sanitize(_value) as String?
}
