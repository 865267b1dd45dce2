package com.welbemex.mapspeople.map;

import androidx.lifecycle.ViewModel;

import com.welbemex.mapspeople.R;

import flow.MutableStateFlow;
import flow.StateFlow;
import flow.StateFlows;
import res.StringProvider;
import util.FlowUtils;

/**
 * Holds the text and visibility of the map initializing view, both starting in a set state before
 * any update arrives.
 */
public final class MapInitializingViewModel extends ViewModel {

    public final StringProvider resources;

    public final MutableStateFlow mutableMessage;
    public final StateFlow message;

    public final MutableStateFlow mutableVisible;
    public final StateFlow visible;

    public MapInitializingViewModel(StringProvider resources) {
        super();
        this.resources = resources;
        // The start message is read once here, so the flow never begins empty.
        mutableMessage = StateFlows.mutableStateFlow(resources.getString(R.string.initializing_map_start_message));
        // Callers read the flows named without "mutable"; only this class's mutable fields change
        // the value.
        message = FlowUtils.asStateFlow(mutableMessage);
        // Starts visible, so the initializing view shows until something sets this to false.
        mutableVisible = StateFlows.mutableStateFlow(Boolean.TRUE);
        visible = FlowUtils.asStateFlow(mutableVisible);
    }

}
