/*
 * ViewModel that only holds the list passed to its constructor, stored as given.
 */
package com.welbemex.mapspeople.map.itemdetail;

import androidx.lifecycle.ViewModel;

import java.util.List;

public final class ItemListViewModel extends ViewModel {
    public final List items;

    public ItemListViewModel(List items) {
        this.items = items;
    }
}
