/*
 * Passes every list item click, with its view, position and id unchanged, to the static
 * forwardItemClick handler on MPDefaultFloorSelector.
 */
package com.quadarix.core;

import android.view.View;
import android.widget.AdapterView;

public final class DefaultFloorSelectorItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        MPDefaultFloorSelector.forwardItemClick(adapterView, view, position, id);
    }
}
