/*
 * Kind 0 sends a non-null Location into a ProducerScope as LocationUpdate.Success using trySend,
 * which does not suspend. Any other kind runs the ToolbarAction's onClick and returns true.
 */
package app.location

import android.location.Location
import android.view.MenuItem
import kotlinx.coroutines.channels.ProducerScope
import toolbar.ToolbarAction

class MenuItemClickAction(private val target:Any,private val kind:Int){
	operator fun invoke(value:Any?):Any = when(kind){
		0 -> {
			target as ProducerScope<LocationUpdate>
			value as Location?
			// Null locations are dropped.
			if (value != null) {
				target.trySend(LocationUpdate.Success(value))
			}
			Unit
		}
		else -> {
			target as ToolbarAction
			value as MenuItem
			val onClick = target.onClick
			onClick.invoke()
			true
		}
	}
}
