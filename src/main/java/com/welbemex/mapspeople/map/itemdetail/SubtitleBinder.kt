/*
 * Fills the subtitle list by fetching a new SubtitleAdapter from Koin on each bind, built with
 * that bind's coroutine scope, attaching it to the root view and handing it the list's items.
 */
package com.welbemex.mapspeople.map.itemdetail

import adapters.updateAdapter
import app.binding.ViewModelBinding
import com.welbemex.mapspeople.databinding.MpMapItemDetailSubtitleViewmodelBinding
import kotlinx.coroutines.CoroutineScope
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import recycler.SubtitleAdapter

class SubtitleBinder : ViewModelBinding<MpMapItemDetailSubtitleViewmodelBinding, ItemListViewModel> {
    override fun bind(
        coroutineScope: CoroutineScope,
        binding: MpMapItemDetailSubtitleViewmodelBinding,
        viewModel: ItemListViewModel
    ) {
        val adapter =
            get<SubtitleAdapter>(parameters = { parametersOf(coroutineScope) })
        binding.root.updateAdapter(adapter)
        adapter.setItems(viewModel.items)
    }

    /**
     * Resolves from the global Koin container, which throws IllegalStateException if Koin has not
     * been started.
     */
    override fun getKoin(): Koin = GlobalContext.get()

}
