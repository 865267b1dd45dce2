package bottomnavigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BottomNavigationSelectionViewModel(val bottomNavigationViewModel: BottomNavigationViewModel) :
    ViewModel() {
    /**
     * The same LiveData instance as the shared view model's, so writes through either are seen by
     * both.
     */
    val selectedItemId = bottomNavigationViewModel.selectedItemId
    val selectionEvents = MutableLiveData<ItemSelectedEvent?>()

    /** The selected tab's position (the item ids are the positions), as ContentStatusCoroutine follows it. */
    val selectedTab: LiveData<Int> get() = selectedItemId
}
