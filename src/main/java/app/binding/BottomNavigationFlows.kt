/*
 * Exposes selections and reselections as cold callback flows. Each collection installs its own
 * listener, which replaces any listener set before.
 */
package app.binding

import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Ids of the items that the user selects (the first commit's ItemSelectionCollector); the listener is removed when collection ends. */
val BottomNavigationView.itemSelectionFlow: Flow<Int>
    get() = callbackFlow { ItemSelectionCollector(this@itemSelectionFlow).collect(this) }

/** Ids of the items that the user taps again while they are selected. */
val BottomNavigationView.itemClickFlow: Flow<Int>
    get() = callbackFlow {
        // trySend drops an id when the buffer is full instead of blocking the listener.
        setOnItemReselectedListener { item -> trySend(item.itemId) }
        // Clearing the listener stops the view from holding on to the closed channel.
        awaitClose { setOnItemReselectedListener(null) }
    }
