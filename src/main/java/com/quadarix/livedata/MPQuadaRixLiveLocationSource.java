/*
 * Applies live updates to QuadaRix locations. Each update's id selects a location, the update is
 * attached to that location, and the changed locations go to the inherited updateLocations in one
 * batch. addLiveUpdate wraps a single update into the same path.
 */
package com.quadarix.livedata;

import android.content.Context;

import com.quadarix.core.MPDebugLog;
import com.quadarix.core.MPLocation;
import com.quadarix.core.MPQuadaRixLocationSource;
import com.quadarix.core.QuadaRix;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MPQuadaRixLiveLocationSource extends MPQuadaRixLocationSource {
  private static final String logTag = MPQuadaRixLiveLocationSource.class.getSimpleName();

  public MPQuadaRixLiveLocationSource(WeakReference<Context> context, String appKey) {
    super(context, appKey);
  }

  public void addLiveUpdate(LiveUpdate update) {
    ArrayList<LiveUpdate> list = new ArrayList<LiveUpdate>(1);
    list.add(update);
    applyUpdates(list);
  }

  public void applyUpdates(List<LiveUpdate> updates) {
    // A batch arriving before QuadaRix is ready is dropped, not queued.
    if (!QuadaRix.isReady()) {
      MPDebugLog.LogW(logTag, "Message received before QuadaRix is ready - skipping it");
      return;
    }

    ArrayList<MPLocation> locations = new ArrayList<MPLocation>(updates.size());

    for (LiveUpdate update : updates) {
      MPLocation location = QuadaRix.getLocationById(update.getId());
      // Updates whose id matches no location are skipped.
      if (location != null) {
        location.setLiveUpdate(update);
        locations.add(location);
      }
    };

    super.updateLocations(locations);
  }
}
