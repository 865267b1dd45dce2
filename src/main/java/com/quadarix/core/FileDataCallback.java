/*
 * One listener object serving two callbacks through a single target. onResult passes an upload
 * result to EventLogger with the target as a File, and onDataReceived passes live data to
 * LiveLocationSubscriber with the target as that type. Only the callback that matches the target's
 * real type avoids a ClassCastException.
 */
package com.quadarix.core;

import com.quadarix.livedata.ActiveLiveDataModel;
import com.quadarix.livedata.OnActiveLiveDataResultListener;

import java.io.File;

public final class FileDataCallback implements OnActiveLiveDataResultListener, RouteResultListener {
    public final Object target;
    public FileDataCallback(Object target) { this.target = target; }

    @Override
    public void onResult(HttpRequest request, String requestTag, int httpResponseCode, String reason) {
        EventLogger.onFileUploaded((File)target, request, requestTag, httpResponseCode, reason);
    }

    @Override
    public void onDataReceived(ActiveLiveDataModel model) {
        LiveLocationSubscriber.onActiveLiveDataReceived((LiveLocationSubscriber)target, model);
    }
}
