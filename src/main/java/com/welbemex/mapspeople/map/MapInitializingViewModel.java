/*
 * Keeps the initializing map's message text and its visibility as two state flows. It starts with
 * the start message from resources and visible set to true. Each mutable flow has a read-only view
 * for observers.
 */
package com.welbemex.mapspeople.map;

import androidx.lifecycle.ViewModel;

import com.welbemex.mapspeople.R;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import resources.ResourceProvider;

public final class MapInitializingViewModel extends ViewModel {

    public final ResourceProvider resources;

    public final MutableStateFlow<String> mutableMessage;
    public final StateFlow<String> message;

    public final MutableStateFlow<Boolean> mutableVisible;
    public final StateFlow<Boolean> visible;

    public MapInitializingViewModel(ResourceProvider resources) {
        super();
        this.resources = resources;
        // The first message is read from resources while the object is built, so the flow never
        // starts empty.
        mutableMessage = StateFlowKt.MutableStateFlow(resources.getString(R.string.initializing_map_start_message));
        // A read-only view: observers can collect it but cannot set it; writes go through
        // mutableMessage.
        message = FlowKt.asStateFlow(mutableMessage);
        // Starts visible, before any work has ended.
        mutableVisible = StateFlowKt.MutableStateFlow(Boolean.TRUE);
        visible = FlowKt.asStateFlow(mutableVisible);
    }

}
