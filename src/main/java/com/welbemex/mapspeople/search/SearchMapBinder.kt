/*
 * Binds the search screen. The search field is tied two ways to the view model's query flow and
 * gets a leading search icon. Each emitted list of category filters sets the divider's visibility
 * and inflates and binds a fresh results view. The results binder comes from the global Koin
 * BinderFactory, keyed by the results view model's runtime class.
 */
package com.welbemex.mapspeople.search

import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.welbemex.mapspeople.databinding.MpSearchMapViewModelBinding
import com.welbemex.mapspeople.databinding.MpSearchResultsViewModelBinding
import com.welbemex.mapspeople.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding.bindEditText
import app.binding.inflateBinding
import app.binding.observeLatest
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.context.GlobalContext

class SearchMapBinder : ViewModelBinding<MpSearchMapViewModelBinding, SearchViewModel> {
    // From the global Koin: the Java interface's inherited getKoin() has no Kotlin default body.
    private val binderFactory: BinderFactory by lazy { GlobalContext.get().get<BinderFactory>() }

    override fun bind(coroutineScope: CoroutineScope, binding: MpSearchMapViewModelBinding, viewModel: SearchViewModel) {
        binding.searchField.apply {

            // The cast is needed because query is declared as a nullable-String flow, while
            // bindEditText takes MutableStateFlow<String>.
            @Suppress("UNCHECKED_CAST")
            bindEditText(coroutineScope, viewModel.query as MutableStateFlow<String>)

            // Search icon setup
            val searchIconRes = R.drawable.search_white_24dp.let { res ->
                ResourcesCompat.getDrawable(binding.root.resources, res, null)!!
            }
            // Relative placement puts the icon on the start edge, which is the right side in
            // right-to-left layouts.
            setCompoundDrawablesRelativeWithIntrinsicBounds(searchIconRes, null, null, null)
        }
        // The divider is visible only when there is at least one category filter, and an empty
        // list gives GONE.
        viewModel.searchModel.value.categoryFilters.observeLatest(coroutineScope) { menuInfoItems ->
            binding.dividerBelowSearch.setVisibility(if (menuInfoItems.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            })
            binding.searchResultsContainer.apply {
                // Each emission inflates another results binding into this container.
                val bindingresults = inflateBinding(MpSearchResultsViewModelBinding::inflate)!!
                // coroutineScope returns only when every coroutine started under
                // this@coroutineScope has finished, and the results binding is tied to that child
                // scope.
                coroutineScope {
                    viewModel.searchModel.value.run {
                        // Inside run the receiver is the SearchResultsViewModel, so javaClass is
                        // its runtime class.
                        val type = javaClass
                        val binder =
                            binderFactory.binders[type]
                                ?: throw Exception("Unhandled ViewModel type: $type, actual ViewModel: $this")
                        @Suppress("UNCHECKED_CAST")
                        (binder() as ViewModelBinding<MpSearchResultsViewModelBinding, SearchResultsViewModel>)
                            .bind(this@coroutineScope, bindingresults, viewModel.searchModel.value)
                    }
                }
            }
        }
    }
}
