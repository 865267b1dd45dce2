package com.welbemex.mapspeople.map.ui.state

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Wraps the bottom sheet behavior so it can be passed around as one holder.
 */
class BottomSheetStateHolder(
    val bottomSheet: BottomSheetBehavior<*>,
) {
}
