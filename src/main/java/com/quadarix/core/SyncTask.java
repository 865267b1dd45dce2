/*
 * Downloads one URL into the file destDir/fileName without blocking. execute marks the task
 * EXECUTING, sends the request and returns; the response callback later reports FINISHED and calls
 * the completion callback.
 */
package com.quadarix.core;

class SyncTask extends EventDispatcher {

    private static final String logTag = "t1";
    private final String url;
    private final String destDir;
    private final String fileName;

    public SyncTask(final String url, final String destDir, final String fileName) {
        this.url = url;
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public void execute(final ErrorCallback error, final CompletionCallback complete) {
        notifyListeners(TaskState.EXECUTING);

        // The error callback is invoked when the response status is not 2xx.
        HttpClient2.send(
                new HttpRequest.Builder(url)
                        .setCacheFileFromPath(destDir, fileName)
                        .build(),
                (RouteResultListener) (request, body, status, message) -> {
                    // A failed status still runs onDownloaded, so FINISHED and completion follow
                    // the error callback rather than being skipped.
                    if (error != null && ResponseStatusMapper.fromStatusCode(status) != HttpStatusCategory.SUCCESS) {
                        error.onError();
                    }
                    onDownloaded(complete, request, body, status, message);
                });
    }

    private void onDownloaded(final CompletionCallback complete,
                              final HttpRequest request, final String body,
                              final int status, final String message) {
        // Logs and finishes whatever the status was; the request, body and message are not read.
        MPDebugLog.LogI(logTag, "Finished Downloading: " + url);
        notifyListeners(TaskState.FINISHED);
        if (complete != null) {
            complete.onComplete();
        }
    }

}
