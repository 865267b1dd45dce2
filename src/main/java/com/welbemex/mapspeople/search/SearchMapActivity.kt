/*
 * Hosts the map search screen: it registers binders for the search view models in an injected
 * factory, inflates the layout and binds the search view model to it on the lifecycle scope. The
 * view model receives the provider's factory method and selectLocation, which shows a picked
 * location on the map UI state. Back and the toolbar up button both pop the map UI state stack.
 */
package com.welbemex.mapspeople.search

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quadarix.core.MPLocation
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.databinding.MpSearchMapViewModelBinding
import com.welbemex.mapspeople.dependencies.DependencyProvider
import com.welbemex.mapspeople.dependencies.DependencyHolder
import com.welbemex.mapspeople.map.MapItemSelectionConfig
import app.binding.BinderFactory
import welbemex.tordelor.application.TordelorApplication
import app.binding.ViewModelBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class SearchMapActivity : AppCompatActivity() {

    /**
     * Lazy, so application is only read after the activity is attached.
     */
    private val appComponent: DependencyProvider by lazy { DependencyHolder.INSTANCE.getDependencies(application as TordelorApplication) }

    private val binderFactory: BinderFactory by inject()

    private val searchViewModelHolder: SearchViewModel by viewModel {
        parametersOf(appComponent::createSearchViewModel, ::selectLocation)
    }

    /**
     * super is not called, so a back press pops the stack and does not itself finish the activity.
     */
    override fun onBackPressed() {
        appComponent.getMapUiStateStack().popState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binders are keyed by view model class and registered before create is called below.
        binderFactory.binders[SearchViewModel::class.java] = { SearchMapBinder() }
        binderFactory.binders[SearchResultsViewModel::class.java] = { SearchResultsBinder() }
        binderFactory.binders[CategoryViewModel::class.java] = { CategoryViewBinder() }
        binderFactory.binders[LocationSearchResultViewModel::class.java] = { LocationSearchResultViewBinder() }

        val binder: ViewModelBinding<MpSearchMapViewModelBinding, SearchViewModel> =
            binderFactory.create(searchViewModelHolder)
        val binding = MpSearchMapViewModelBinding.inflate(layoutInflater)
        binder.bind(lifecycleScope, binding, searchViewModelHolder)
        setContentView(binding.root)

        setTitle(R.string.search_map_toolbar_title)

        supportActionBar?.show()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the four keys added in onCreate, so the factory keeps no binder entries from
        // this activity.
        binderFactory.binders.remove(SearchViewModel::class.java)
        binderFactory.binders.remove(SearchResultsViewModel::class.java)
        binderFactory.binders.remove(CategoryViewModel::class.java)
        binderFactory.binders.remove(LocationSearchResultViewModel::class.java)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            appComponent.getMapUiStateStack().popState()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only location is set in the config, and the trailing callback is empty.
     */
    private fun selectLocation(location: MPLocation) {
        appComponent.getMapUiState()
            .showMapItem(MapItemSelectionConfig(location = location)) {}
    }
}
