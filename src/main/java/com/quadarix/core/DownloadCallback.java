package com.quadarix.core;

import java.io.InputStream;

/**
 * Callback interface for async file downloads
 */
interface DownloadCallback {

    /**
     * status and message describe the HTTP outcome; input holds the response body.
     */
    void onDownloaded(final HttpRequest request, final InputStream input, int status, String message);
}
