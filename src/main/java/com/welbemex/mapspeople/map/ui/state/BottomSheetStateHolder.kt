package com.welbemex.mapspeople.map.ui.state

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED

/**
 * Wraps the bottom sheet behavior so it can be passed around as one holder.
 */
class BottomSheetStateHolder(
    val bottomSheet: BottomSheetBehavior<*>,
) {
    /** Brings the sheet down to its peek height (the item detail's collapse). */
    fun collapse() {
        bottomSheet.state = STATE_COLLAPSED
    }
}
