package app.viewbinding

import android.view.View
import app.ui.InsetsState
import app.view.viewEvents
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The system bars' insets of the view, as the padding state that a content frame takes. */
fun View.systemUiInsets(): Flow<InsetsState> = viewEvents().map { InsetsState(it.bottom) }
