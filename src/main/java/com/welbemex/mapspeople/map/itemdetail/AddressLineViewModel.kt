/*
 * Holds a single address line string for AddressLineBinder to show.
 */
package com.welbemex.mapspeople.map.itemdetail

import androidx.lifecycle.ViewModel

class AddressLineViewModel(val addressLine: String) : ViewModel()
