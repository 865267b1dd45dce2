package app.nativecontent.viewmodels

import androidx.lifecycle.ViewModel

/** A screen drawn by the app itself instead of a web page: its view model and its toolbar. */
internal class NativeContent(
    val viewModel: ViewModel,
    val toolbarViewModel: NativeContentToolbarViewModel,
)
