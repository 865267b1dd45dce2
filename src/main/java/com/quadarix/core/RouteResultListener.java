/*
 * Callback that receives a route request's raw result string, or its error code and message.
 */
package com.quadarix.core;

interface RouteResultListener {
    void onResult(HttpRequest request, String routeResult, int errorCode, String errorMsg);
}
