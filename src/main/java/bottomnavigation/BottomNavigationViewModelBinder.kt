/*
 * Connects a BottomNavigationViewModel to the bottom bar view within the given coroutine scope.
 * Item lists rebuild the menu. User selections and clicks are written into selectedItemId, and
 * that id is pushed back to the view only when it differs, so the two stay in step. Enabled state,
 * visibility, colors and badges each have their own observer. Badges come from the latest style
 * paired with the latest badge list.
 */
package bottomnavigation

import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.view.Menu
import app.binding.ViewModelBinding
import app.binding.itemClickFlow
import app.binding.itemSelectionFlow
import app.binding.observeLatest
import app.binding.observeLiveData
import app.binding2.BottomNavigationBinding
import app.map.style.TransitionBase
import app.transition.TransitionFactory
import androidx.core.view.forEachIndexed
import androidx.core.view.isVisible
import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

class BottomNavigationViewModelBinder :
    ViewModelBinding<BottomNavigationBinding, BottomNavigationViewModel> {
    override fun bind(
        coroutineScope: CoroutineScope,
        binding: BottomNavigationBinding,
        viewModel: BottomNavigationViewModel
    ) {
        viewModel.items.observeLiveData(coroutineScope) { items ->
            binding.root.menu.run {
                // Every emission rebuilds the menu from scratch, so items dropped from the list
                // disappear and each item's order is its list index.
                clear()

                items.forEachIndexed { index, selectableItem ->
                    val item = add(
                        Menu.NONE,
                        selectableItem.id,
                        index,
                        selectableItem.title,
                    )
                    val resources = binding.root.resources
                    val drawable = selectableItem.iconRes?.let { normal ->
                        StateListDrawable().apply {
                            // The selected state goes in before the catch-all empty state because
                            // a StateListDrawable uses the first matching entry; in the other
                            // order, the selected icon would never show.
                            selectableItem.selectedIconRes?.let { selectedIcon ->
                                addState(
                                    intArrayOf(
                                        android.R.attr.state_selected,
                                    ),
                                    resources.getDrawable(selectedIcon)
                                )
                            }
                            addState(
                                IntArray(0),
                                resources.getDrawable(normal)
                            )
                        }
                    }

                    if (drawable != null)
                        item.icon = drawable
                }
            }
        }

        binding.root
            .itemSelectionFlow
            .observeLatest(coroutineScope) { tab ->
                viewModel.selectedItemId.value = tab
            }
        binding.root.itemClickFlow.observeLatest(coroutineScope) { tab ->
            viewModel.selectedItemId.value = tab
        }

        viewModel.enabled.observeLatest(coroutineScope) { enabled ->
            binding.root.menu.forEachIndexed { _, item -> item.isEnabled = enabled }
        }

        viewModel.visibility.observeLiveData(coroutineScope) { isVisible ->
            binding.root.isVisible = isVisible
        }

        viewModel.contentTabs.observeLiveData(coroutineScope) { tabs ->
            tabs?.backgroundColor?.let(binding.root::setBackgroundColor)
                ?: run { binding.root.background = null }

            binding.root.run {
                // Checked and pressed map to the selected color, and the empty state array, placed
                // last as the fallback, maps to the normal color; absent colors drop their entry.
                listOfNotNull(
                    tabs?.selectedColor?.let { selected -> intArrayOf(android.R.attr.state_checked) to selected },
                    tabs?.selectedColor?.let { selected -> intArrayOf(android.R.attr.state_pressed) to selected },
                    tabs?.normalColor?.let { normal -> IntArray(0) to normal },
                ).toTypedArray().unzip().let { (states, colors) ->
                    ColorStateList(states.toTypedArray(), colors.toIntArray())
                }
                    .apply {
                        itemTextColor = this
                        itemIconTintList = this
                    }
            }
        }

        viewModel.selectedItemId.observeLiveData(coroutineScope) { itemId ->
            binding.root.run {
                // Skipping equal ids keeps a user tap, already written back from the view, from
                // being set on the view again.
                if (itemId != null && itemId != selectedItemId)
                    selectedItemId = itemId
            }
        }

        // combine waits until both sources have emitted once, then reruns on each new style or
        // badge list.
        combine(
            viewModel.contentTabs.asFlow(),
            viewModel.tabs.asFlow(),
            ::Pair,
        ).observeLatest(coroutineScope) { (tabs, tabCount) ->
            val right = tabs?.badgeBackgroundColor
            val left = tabs?.badgeTextColor

            val badgeRules = binding.root
            // A null or empty list leaves any badges already shown unchanged.
            if (!tabCount.isNullOrEmpty()) {
                val currentMenu = badgeRules.menu

                currentMenu.forEachIndexed { index, menuItem ->
                    val tabBadge = tabCount.getOrNull(index) ?: BottomTabBadge.None

                    when (tabBadge) {
                        BottomTabBadge.None -> {
                            val itemId = menuItem.itemId
                            // getBadge only hides an existing badge and creates none.
                            badgeRules.getBadge(itemId)?.isVisible = false
                        }

                        is BottomTabBadge.Count -> {
                            val menuItemId = menuItem.itemId

                            val badge = badgeRules.getOrCreateBadge(menuItemId)

                            badge.number = tabBadge.count

                            badge.isVisible = true

                            // Colors are applied only when the style provides them; otherwise the
                            // badge keeps its current colors.
                            if (right != null) {
                                badge.backgroundColor = right
                            }

                            if (left != null) {
                                badge.badgeTextColor = left
                            }
                        }

                    }
                }
            }
        }
    }

    override fun transition(): TransitionBase? = run { TransitionFactory.create() }
}
