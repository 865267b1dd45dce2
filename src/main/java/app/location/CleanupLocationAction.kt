/*
 * Runs one of two actions chosen by kind, casting the untyped constructor arguments to the types
 * that action needs. A mismatched pairing fails with ClassCastException. Kind 0 cancels the job
 * and then removes the listener from the LocationManager. Any other kind presents the user menu on
 * the presenter's scope.
 */
package app.location

import android.location.LocationManager
import app.api.MenuFooter
import app.api.NavigationMenuApiResponse
import app.api.UserMenuResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import toolbar.usermenu.UserMenuPresentCoroutine
import toolbar.usermenu.UserMenuPresenter

class CleanupLocationAction(private val first:Any?,private val second:Any,private val kind:Int,private val third:Any) {
	operator fun invoke():Any = when(kind){
		0 -> {
			first as Job
			second as LocationManager
			third as LocationListenerAdapter
			first.cancel(null)
			second.removeUpdates(third)
		}
		else -> {
			first as NavigationMenuApiResponse?
			second as UserMenuPresenter
			third as UserMenuResponse
			// The footer is only passed on when there are no menu sections.
			var footer: MenuFooter? = null
			// A null response also leaves the footer null.
			if(first != null){
				if(first.menuSections.isEmpty()){
					footer = first.menuFooter
				}
			}
			val scope = second.coroutineScope
			// The launch does not wait for presentation, so invoke returns Unit before the menu is
			// shown.
			scope.launch { UserMenuPresentCoroutine.present(second,footer,third) }
			Unit
		}
	}

}
