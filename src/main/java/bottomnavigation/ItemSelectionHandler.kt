/*
 * Turns a chosen navigation item into an ItemSelectedEvent carrying its id, posted to
 * selectionEvents.
 */
package bottomnavigation

import navigation.NavigationItem

class ItemSelectionHandler(private val receiver: BottomNavigationSelectionViewModel) :
    (NavigationItem) -> Unit {
    override fun invoke(tab: NavigationItem) {
        receiver.selectionEvents.value = ItemSelectedEvent(tab.id)
    }
}
