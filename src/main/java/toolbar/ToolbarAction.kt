package toolbar

/** An item of the toolbar menu: its title and what a tap on it does. */
open class ToolbarAction(val title: String, val onClick: () -> Unit)
