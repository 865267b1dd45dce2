package app.binding

import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Ids of the items that the user selects; the listener is removed when collection ends. */
val BottomNavigationView.itemSelectionFlow: Flow<Int>
    get() = callbackFlow {
        setOnItemSelectedListener { item -> trySend(item.itemId).isSuccess }
        awaitClose { setOnItemSelectedListener(null) }
    }

/** Ids of the items that the user taps again while they are selected. */
val BottomNavigationView.itemClickFlow: Flow<Int>
    get() = callbackFlow {
        setOnItemReselectedListener { item -> trySend(item.itemId) }
        awaitClose { setOnItemReselectedListener(null) }
    }
