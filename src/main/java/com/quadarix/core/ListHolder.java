/*
 * Holds one replaceable list; getInstance creates a shared holder on its first call and returns it
 * afterwards, though the public constructor still allows other holders.
 */
package com.quadarix.core;

import java.util.ArrayList;
import java.util.List;

class ListHolder {
    private static ListHolder instance = null;
    private List items = new ArrayList();

    public ListHolder() {
    }

    public static ListHolder getInstance() {
        if (instance == null) {
            instance = new ListHolder();
        }
        return instance;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
