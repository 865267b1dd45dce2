package com.quadarix.core;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Downloads every file of a data set and blocks the calling thread until all requests have called
 * back.
 */
class DataSetDownloadTask extends EventDispatcher {

    private static final String logTag = "u1";
    private final MPDataSetCacheItem dataSet;

    public DataSetDownloadTask(final MPDataSetCacheItem dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public void execute(final ErrorCallback error, final CompletionCallback complete) {
        notifyListeners(TaskState.EXECUTING);

        if (error != null) {
            error.onError();
        }

        List<HttpRequest> requests = dataSet.buildDownloadRequests();
        // Counted down once per callback whatever the status, so a failed request still releases
        // the wait. With no requests the latch starts at zero and await returns at once.
        CountDownLatch downloadLatch = new CountDownLatch(requests.size());
        for (HttpRequest req: requests) {

            HttpClient2.send(req,
                    (request, body, status, message) ->
                            onFileDownloaded(downloadLatch, req, request, body, status, message));
        }

        try {
            // On interrupt the task still reports FINISHED and completes, even if downloads are
            // outstanding.
            downloadLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        notifyListeners(TaskState.FINISHED);
        if (complete != null) {
            complete.onComplete();
        }
    }

    private static void onFileDownloaded(CountDownLatch downloadLatch,
                                         HttpRequest req,
                                         HttpRequest request, String body, int status, String message) {

        downloadLatch.countDown();
        MPDebugLog.LogI(logTag, "Finished Downloading: " + req.getUrl());

    }

}
