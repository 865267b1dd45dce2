package viewmodel

/**
 * A lock state as a view model to bind (the splash/lock screen): the module's lock overlay holds
 * one while the app lock covers the screen.
 */
typealias ViewModelBindingState = app.viewbinding.TypedViewModel
