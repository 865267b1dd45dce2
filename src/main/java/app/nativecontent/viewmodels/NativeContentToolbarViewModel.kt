/*
 * Holds the title text shown in the native content toolbar.
 */
package app.nativecontent.viewmodels

internal data class NativeContentToolbarViewModel(
  val title : String
)
