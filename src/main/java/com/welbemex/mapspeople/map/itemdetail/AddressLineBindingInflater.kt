/*
 * Exposes the generated binding's inflate function as an object, taking inflater, parent and
 * attach flag and returning an address line binding.
 */
package com.welbemex.mapspeople.map.itemdetail

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welbemex.mapspeople.databinding.MpBuildingAddressLineViewModelBinding

object AddressLineBindingInflater : (LayoutInflater, ViewGroup?, Boolean)->MpBuildingAddressLineViewModelBinding by MpBuildingAddressLineViewModelBinding::inflate
