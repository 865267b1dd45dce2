/*
 * Inflates the map item detail layout binding. It is shaped as a plain three-argument function so
 * it can be passed wherever such an inflater function is expected.
 */
package com.welbemex.mapspeople.map.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welbemex.mapspeople.databinding.MpMapItemDetailViewModelBinding

internal object MapItemDetailInflater : (LayoutInflater, ViewGroup?, Boolean) -> MpMapItemDetailViewModelBinding {
	override operator fun invoke(
		inflater: LayoutInflater,
		parent: ViewGroup?,
		attachToRoot: Boolean
	): MpMapItemDetailViewModelBinding {
		// With attachToRoot true and a non-null parent, the inflated view is added to that parent.
		return MpMapItemDetailViewModelBinding.inflate(inflater, parent, attachToRoot)
	}
}
