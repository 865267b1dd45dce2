/*
 * Checks an API key first against an alphanumeric pattern, then with an HTTP request to a
 * validation endpoint, and reports an MIError or null to the listener. checkAPIKeyValidity reads
 * the calling thread once, and dispatchResult uses that flag for both the format failure and the
 * server reply.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.util.HashMap;
import java.util.regex.Pattern;

public class MPApiKeyValidator {
    /**
     * Letters or digits only, at least one; an empty key fails.
     */
    public static final Pattern REGEXP_PATTERN_SOLUTION_ALIAS_VALIDITY = Pattern.compile("[0-9a-zA-Z]+");

    private static void deliverResult(OnResultReadyListener listener, MIError error) {
        listener.onResultReady(error);
    }

    public static void notifyResult(OnResultReadyListener listener, MIError error) {
        deliverResult(listener, error);
    }

    /**
     * 200 gives null, 401 an invalid-key error, a code the mapper puts in the server-error
     * category a server error, and any other code an unknown network error.
     */
    private static void handleValidationResponse(boolean onMainThread, OnResultReadyListener listener, HttpRequest request, String body, int code, String message) {
        MIError error;
        String serverErrorText = "Server error";
        if (code != 200) {
            if (code != 401) {
                if (ResponseStatusMapper.fromStatusCode(code) == HttpStatusCategory.SERVER_ERROR) {
                    error = new MIError(MIError.HTTP_SERVER_ERROR_CODE, serverErrorText);
                } else {
                    error = new MIError(MIError.NETWORK_ERROR, "Unknown network error");
                }
            } else {
                error = new MIError(MIError.INVALID_API_KEY, "Invalid API key");
            }
        } else {
            error = null;
        }
        dispatchResult(onMainThread, error, listener);
    }

    private static void invokeListener(OnResultReadyListener listener, MIError error) {
        listener.onResultReady(error);
    }

    public static void notifyResultDirect(OnResultReadyListener listener, MIError error) {
        invokeListener(listener, error);
    }

    /**
     * The caller-thread flag picks both the task type and the ThreadManager method used to post
     * it; both tasks wrap the listener and error.
     */
    private static void dispatchResult(boolean onMainThread, MIError error, OnResultReadyListener listener) {
        if (onMainThread) {
            ThreadManager.runOnMainOrFallback(new LocationUpdateTask(2, listener, error));
        } else {
            ThreadManager.runOnMainThread(new ErrorTask(listener, error, 1));
        }
    }

    public static void checkAPIKeyValidity(String apiKey, OnResultReadyListener listener) {
        boolean isOnMainThread = ThreadManager.isOnMainThread();
        if (!validateAPIKeyStringFormat(apiKey)) {
            dispatchResult(isOnMainThread, new MIError(MIError.INVALID_API_KEY, "Invalid API key formatting"), listener);
            return;
        }
        // The key itself fills the solutionId slot of the URL template.
        MPUriTemplate template = new MPUriTemplate("https://api.solution-service.example/{solutionId}/api/validateapikey");
        HashMap<String, String> params = new HashMap<>(1);
        params.put("solutionId", apiKey);
        // The lambda captures the flag read before the request, so the reply is dispatched by the
        // original caller's thread, not the thread that runs the callback.
        HttpClient2.send(new HttpRequest.Builder(template.generate(params)).build(), (RouteResultListener) (request, body, code, message) -> {
            handleValidationResponse(isOnMainThread, listener, request, body, code, message);
        });
    }

    public static boolean validateAPIKeyStringFormat(String apiKey) {
        // matches() needs the whole string to fit the pattern; a null key makes the matcher throw
        // NullPointerException.
        return REGEXP_PATTERN_SOLUTION_ALIAS_VALIDITY.matcher(apiKey).matches();
    }

    /**
     * Delegates unchanged, so a token goes through the same format check and endpoint.
     */
    public static void checkAuthToken(String token, OnResultReadyListener listener) {
        checkAPIKeyValidity(token, listener);
    }
}
