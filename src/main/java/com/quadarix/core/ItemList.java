/*
 * Wraps a list of arbitrary objects and keeps the given list without copying it. concat joins
 * several lists, in order, into a new ItemList and skips null entries.
 */
package com.quadarix.core;

import java.util.ArrayList;
import java.util.List;

class ItemList {
    private final List<Object> items;

    public ItemList(List<Object> items) {
        this.items = items;
    }

    public List<Object> getItems() { return items; }

    static public ItemList concat(List<ItemList> itemLists) {
        List<Object> concat = new ArrayList<>(0);
        for (ItemList itemList: itemLists) {
            if (itemList != null) {
                concat.addAll(itemList.getItems());
            }
        }
        return new ItemList(concat);
    }
}
