/*
 * Gathers the top bar's inputs in one ViewModel: flows from the site given at construction, and
 * public state flows that other parts write and the bar observes. Writers set value directly, and
 * because a state flow drops a value equal to the current one, writing the same value again
 * notifies no one. updateFromStack reads the stack depth once, when called, so it must be called
 * again whenever the depth changes.
 */
package app.toolbar

import androidx.lifecycle.ViewModel
import app.navigation.BackNavigationHandler
import toolbar.ToolbarAction
import app.theme.ThemeInfo
import content.stack.ContentStack
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

/**
 * State of the screen's top bar. The content stack writes the navigation action and whether the
 * title shows; the menu items and the modal flag are written by their owners; title, theme, top bar
 * image, visibility and test badge come from the site.
 */
class ToolbarViewModel(
    val title: Flow<String?>,
    val theme: Flow<ThemeInfo?>,
    /** The site config's top bar image (its URL; null shows none). */
    val imageUrl: Flow<String?> = emptyFlow(),
    /** Whether the site shows the top bar (the site config's siteHomeHasTopNavBar). */
    val isVisible: Flow<Boolean> = flowOf(true),
    /** Whether the test badge shows (the site config's showTestTargetIndicator). */
    val isTest: Flow<Boolean?> = flowOf(false),
) : ViewModel() {
    /** What a click on the navigation button does; null until the content stack sets one. */
    @JvmField
    val navigationActionState = MutableStateFlow<ToolbarNavigationAction?>(null)
    /**
     * Starts true, so the title shows before the first updateFromStack.
     */
    @JvmField
    val titleVisibleState = MutableStateFlow(true)
    /**
     * Starts empty, so the bar shows no menu items until their owner writes a list.
     */
    @JvmField
    val menuItemsState = MutableStateFlow<List<ToolbarAction>>(emptyList())
    @JvmField
    val isModal = MutableStateFlow(false)
    /** Whether the bar with its navigation shows at all. */
    @JvmField
    val isNavigationVisible = MutableStateFlow(true)
    /** Told when the bar shows a back button; no screen sets one yet. */
    @JvmField
    var backNavigationHandler: BackNavigationHandler? = null

    /**
     * Exposes the action state as a read-only Flow, so collectors of this property cannot write
     * it.
     */
    val navigationActionFlow: Flow<ToolbarNavigationAction?> get() = navigationActionState

    /** The title of the page that the content pipeline shows last. */
    @JvmField
    val displayTitle = MutableStateFlow<String?>(null)

    /**
     * Follows the depth of the shown content stack: the title shows only at its root (depth 1).
     * The back action of a deeper stack waits on its provider (UpdateToolbarLambda, out).
     */
    fun updateFromStack(stack: ContentStack) {
        // Depth 1 shows the title; depth 0 or 2 and more hides it, so pushing a page onto a root
        // stack (1 to 2) hides it on the next call.
        titleVisibleState.value = stack.depth.value == 1
    }
}
