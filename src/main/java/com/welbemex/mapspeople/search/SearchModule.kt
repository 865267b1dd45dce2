/*
 * Declares the Koin module for search: SearchViewModel is registered for view model injection, and
 * three list adapters are registered as factories, so each request builds a new adapter. Each
 * factory reads its arguments from the parameters the caller passes, in the order of the
 * destructured lambda, and resolves its last constructor argument from the Koin graph with get().
 */
package com.welbemex.mapspeople.search

import adapter.BindingListAdapter
import adapters.ItemTypes
import adapters.MultiAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.map.itemdetail.AddressLineBindingInflater
import com.welbemex.mapspeople.map.itemdetail.AddressLineViewModel
import com.welbemex.mapspeople.map.itemdetail.CategoriesViewModel
import com.welbemex.mapspeople.map.itemdetail.SubtitleBindingInflater
import com.welbemex.mapspeople.map.routing.DirectionItemInflater
import com.welbemex.mapspeople.map.routing.LegDirectionsBindingInflater
import com.welbemex.mapspeople.map.routing.ManeuverViewModel
import com.welbemex.mapspeople.map.routing.RouteStopsViewModel
import kotlinx.coroutines.CoroutineScope
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module
import recycler.SubtitleAdapter

val searchModule = module {
    viewModelOf(::SearchViewModel)
    // The map screen's lists, each made for the scope of the binding that shows it: route legs
    // and their steps, an item's subtitle rows, and search lists of one layout.
    factory { (scope: CoroutineScope) ->
        MultiAdapter<Any?>(scope, listOf(
            ItemTypes.Entry(R.layout.mp_route_leg_directions_view_model, RouteStopsViewModel::class.java, LegDirectionsBindingInflater),
            ItemTypes.Entry(R.layout.mp_direction_item_view_model, ManeuverViewModel::class.java, DirectionItemInflater.INFLATER),
        ), get())
    }
    // Each entry pairs a layout resource with a view model class and the inflater that builds its
    // binding.
    factory { (scope: CoroutineScope) ->
        SubtitleAdapter(scope, listOf(
            ItemTypes.Entry(R.layout.mp_location_subtitle_view_model, CategoriesViewModel::class.java, SubtitleBindingInflater),
            ItemTypes.Entry(R.layout.mp_building_address_line_view_model, AddressLineViewModel::class.java, AddressLineBindingInflater),
        ), get())
    }
    // Callers pass the scope first and the inflater second; this adapter is built with that one
    // inflater instead of a table of entries.
    factory { (scope: CoroutineScope, inflater: (LayoutInflater, ViewGroup?, Boolean) -> ViewBinding) ->
        BindingListAdapter(scope, inflater, get())
    }
}
