/*
 * Pairs a button label with a callback action returning any value.
 */
package com.welbemex.mapspeople.map.itemdetail

import androidx.lifecycle.ViewModel

class ButtonViewModel(val buttonText: String, val action: () -> Any?) : ViewModel()
