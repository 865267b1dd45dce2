package toolbar

/** An item of the toolbar menu: its title and what a tap on it does. */
class ToolbarAction(val title: String, val onClick: () -> Unit)
