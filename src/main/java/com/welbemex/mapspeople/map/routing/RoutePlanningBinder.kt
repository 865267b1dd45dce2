/*
 * Wires the route-planning layout to RoutePlanningViewModel for the lifetime of the given
 * coroutine scope. Each search field is seeded from its name flow, starts with a search icon when
 * that name is empty, and stays tied to the flow. The swap button, directions button and stairs
 * toggle feed the view model. Its routing state and search results are handed to helper coroutines
 * that update the button and results.
 */
package com.welbemex.mapspeople.map.routing

import android.widget.EditText
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.databinding.MpRoutePlanningViewModelBinding
import kotlinx.coroutines.CoroutineScope
import app.binding.BinderFactory
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import app.binding.ViewModelBinding
import viewbinding.bindChecked
import app.binding.bindEditText
import app.binding.clicks
import app.binding.collectIn
import app.binding.observeLatest
import viewbinding.textChanges

@Suppress("UNCHECKED_CAST")
class RoutePlanningBinder : ViewModelBinding<MpRoutePlanningViewModelBinding, RoutePlanningViewModel> {

    // Looked up from the component's own scope when it has one, else from the root scope
    val lazyRegistry: Lazy<BinderFactory> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Both branches ask for BinderFactory with no qualifier; lazy with SYNCHRONIZED runs the
        // lookup once, on first read.
        if ((this as Any) is KoinComponent) {
            getKoin().get<BinderFactory>(BinderFactory::class, null)
        } else {
            GlobalContext.get().get<BinderFactory>(BinderFactory::class, null)
        }
    }

    // From the global Koin: the Java interface's inherited getKoin() has no Kotlin default body.
    override fun getKoin(): Koin = GlobalContext.get()

    override fun bind(
        coroutineScope: CoroutineScope,
        binding: MpRoutePlanningViewModelBinding,
        viewModel: RoutePlanningViewModel
    ) {
        binding.swapLocationsButton.clicks().collectIn(coroutineScope, SwapLocationsAction(viewModel, null) as suspend (Unit) -> Unit)

        // The order for each field is current value, then icon, then two-way binding, then
        // collectors; the end field repeats it with toName and ToFieldFocusAction.
        binding.startSearchField.run {
            setText(viewModel.fromName.value)
            bindSearchIcon(this, binding, viewModel.fromName.value)
            bindEditText(coroutineScope, viewModel.fromName)
            textChanges()
                .collectIn(coroutineScope, FromFieldFocusAction(viewModel, null) as suspend (Boolean) -> Unit)
            viewModel.fromName.observeLatest(
                coroutineScope, EditTextQuerySyncCoroutine(this, binding)::invoke
            )
        }

        binding.endSearchField.run {
            setText(viewModel.toName.value)
            bindSearchIcon(this, binding, viewModel.toName.value)
            bindEditText(coroutineScope, viewModel.toName)
            textChanges()
                .collectIn(coroutineScope, ToFieldFocusAction(viewModel, null) as suspend (Boolean) -> Unit)
            viewModel.toName.observeLatest(
                coroutineScope, EditTextQuerySyncCoroutine(this, binding)::invoke
            )
        }

        // The activity also collects isAvoidStairs, with SaveAvoidStairsAction.
        binding.allowStairsButton.bindChecked(coroutineScope, viewModel.isAvoidStairs)

        binding.getDirectionsButton.run {
            viewModel.isRouting.observeLatest(coroutineScope, ButtonVisibilityCoroutine(this)::invoke)
            clicks().collectIn(coroutineScope, RouteRequestAction(viewModel, null) as suspend (Unit) -> Unit)
        }

        viewModel.searchModel.searchResults.observeLatest(
            coroutineScope, SearchResultsCoroutine(binding, this, viewModel)::invoke
        )
    }
    
    companion object {
        /**
         * Puts the search drawable at the start of the field only for a null or empty name: ""
         * shows it and "Lobby" clears it. It is called once per field at bind time.
         */
        fun bindSearchIcon(textView: EditText, binding: MpRoutePlanningViewModelBinding, name: String?) {
            val icon = binding.root.resources.getDrawable(R.drawable.search_white_24dp, null)!!
            val icon2 = if (name.isNullOrEmpty()) icon else null
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon2, null,null,null)
        }
    }
}
