package com.welbemex.mapspeople.search

import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module

val searchModule = module {
    // Registers SearchViewModel with Koin for view model injection.
    viewModelOf(::SearchViewModel)
}
