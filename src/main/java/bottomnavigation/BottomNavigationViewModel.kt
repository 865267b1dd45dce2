/*
 * Holds the bottom bar's state: the menu items, the selected item id, whether items take taps, the
 * style as LiveData, and the per-tab badge list. The binder writes selectedItemId and reads the
 * rest. Visibility is derived from the items and the soft keyboard state.
 */
package bottomnavigation

import app.dependencies.BottomNavFlow
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import navigation.NavigationItem
import theme.BottomNavigation

class BottomNavigationViewModel(
    bottomNavFlow: BottomNavFlow,
    isSoftKeyboardVisible: StateFlow<Boolean>,
) : ViewModel() {
    val tabsResult = MutableLiveData<LiveData<List<BottomTabBadge?>>>()

    /**
     * Follows whichever badge LiveData was last set into tabsResult; setting a new one drops the
     * old source.
     */
    val tabs = tabsResult.switchMap { tabsLiveData ->
        tabsLiveData.map { tabs ->
            tabs
        }
    }

    val selectedItemId = MutableLiveData<Int>()
    val items = MutableLiveData<List<NavigationItem>>(emptyList())

    /** Whether the items take taps; off while a login is pending (ContentCoordinator). */
    val enabled = MutableStateFlow(true)

    fun setEnabled(enabled: Boolean) {
        this.enabled.value = enabled
    }

    val contentTabs: LiveData<BottomNavigation?> = bottomNavFlow.asLiveData()

    /**
     * Shown only with at least one item and the keyboard hidden; for example, two items with the
     * keyboard up gives false.
     */
    val visibility: LiveData<Boolean> = combine(
        items.map { items ->
            items.isNotEmpty()
        }.asFlow(),
        isSoftKeyboardVisible,
    ) { hasTabs, isSoftKeyboardVisible ->
        isSoftKeyboardVisible.not() && hasTabs
    }.asLiveData()
}
