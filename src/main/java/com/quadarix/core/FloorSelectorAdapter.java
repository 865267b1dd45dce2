/*
 * Backs a list of floor buttons. setFloors keeps a copy sorted from the top floor down, and
 * getView binds each button's label, selected state and activated state. Both a tap and
 * setSelectedFloor move the selected position and tell the single selection callback. Positions
 * refer to the sorted copy, not to the caller's list.
 */
package com.quadarix.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The floor buttons of the default floor selector, highest floor first: the selected floor and
 * the user's floor are marked, and a click selects the floor.
 */
class FloorSelectorAdapter extends BaseAdapter {
    private final Context context;
    private final int buttonLayout;
    private final List<MPFloor> floors = new ArrayList<>();
    /**
     * -1 means nothing is selected. The value is a position in the sorted list, not a floor index.
     */
    private int selectedIndex = -1;
    /**
     * Holds the floor index of the user's floor. It stays Integer.MAX_VALUE until set, so no
     * button is activated unless a floor has that index.
     */
    private int userPositionFloor = Integer.MAX_VALUE;
    private OnFloorSelectionChangedListener callback;

    FloorSelectorAdapter(Context context, int buttonLayout) {
        this.context = context;
        this.buttonLayout = buttonLayout;
    }

    /**
     * Does not notify the list, so the caller must refresh it. selectedIndex is not reset and now
     * points at whatever floor sits at that position.
     */
    public void setFloors(List<MPFloor> newFloors) {
        floors.clear();
        if (newFloors != null) {
            floors.addAll(newFloors);
            // Sorted descending: indexes 0, 2, 1 become 2, 1, 0. A null list leaves the copy
            // empty.
            floors.sort((a, b) -> Integer.compare(b.getFloorIndex(), a.getFloorIndex()));
        }
    }

    public void setFloorSelectionCallback(OnFloorSelectionChangedListener listener) {
        callback = listener;
    }

    /**
     * Sets the position without redrawing or telling the callback.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** A floor newly chosen (a route's leg chooses its own) is told to the selector's listener, as a tap is. */
    public void setSelectedFloor(MPFloor floor) {
        // indexOf uses MPFloor.equals. A floor not in the list, or null, clears the selection to
        // -1.
        int index = floor == null ? -1 : floors.indexOf(floor);
        // Compared before the assignment, so only a real change can fire the callback.
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        notifyDataSetChanged();
        // Clearing the selection never fires the callback, and neither does re-selecting the
        // current floor.
        if (changed && index >= 0 && callback != null) {
            callback.onFloorSelectionChanged(floor);
        }
    }

    public void setUserPositionFloor(int zIndex) {
        userPositionFloor = zIndex;
    }

    @Override
    public int getCount() {
        return floors.size();
    }

    @Override
    public MPFloor getItem(int position) {
        return floors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the floor indexes.
        return floors.get(position).getFloorIndex();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view, or else inflates the button layout without attaching it to the
        // parent, as an adapter must.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(buttonLayout, parent, false);
        MPFloor floor = floors.get(position);
        // The label is the view itself if it is a TextView, otherwise the first TextView found
        // depth-first. A layout without one shows no text.
        TextView label = view instanceof TextView ? (TextView) view : findText(view);
        if (label != null) {
            label.setText(floor.getDisplayName());
        }
        // Selected marks the chosen position and activated marks the user's floor, so one button
        // can be both.
        view.setSelected(position == selectedIndex);
        view.setActivated(floor.getFloorIndex() == userPositionFloor);
        // A new listener is set on each bind and captures this position and floor. Unlike
        // setSelectedFloor, a tap fires the callback even when the floor is already selected.
        view.setOnClickListener(v -> {
            selectedIndex = position;
            notifyDataSetChanged();
            if (callback != null) {
                callback.onFloorSelectionChanged(floor);
            }
        });
        return view;
    }

    /**
     * Searches depth-first in child order and returns the first TextView found, or null for a view
     * that isn't a group or a group without one.
     */
    private static TextView findText(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = group.getChildAt(i) instanceof TextView ? (TextView) group.getChildAt(i) : findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
