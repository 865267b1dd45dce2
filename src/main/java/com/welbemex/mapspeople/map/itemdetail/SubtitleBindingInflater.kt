/*
 * Exposes the location subtitle binding's inflate function as an object taking inflater, parent
 * and attach flag.
 */
package com.welbemex.mapspeople.map.itemdetail

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welbemex.mapspeople.databinding.MpLocationSubtitleViewModelBinding

object SubtitleBindingInflater : (LayoutInflater, ViewGroup?, Boolean)->MpLocationSubtitleViewModelBinding by MpLocationSubtitleViewModelBinding::inflate
