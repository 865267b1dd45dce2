/*
 * A suspend function over click events, so each collected click calls the view model's onClick.
 */
package toolbar.usermenu

/** A click on a menu action runs the action's click handler. */
class MenuActionClickCoroutine(private val viewModel: MenuActionViewModel) : suspend (Unit) -> Unit {
    override suspend fun invoke(click: Unit) = viewModel.onClick()
}
