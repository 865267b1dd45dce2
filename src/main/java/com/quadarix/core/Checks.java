package com.quadarix.core;

import com.quadarix.core.errors.QuadaRixException;

abstract class Checks {

    public interface FailureCallback {
        void onFailure();
    }

    /**
     * Returns the expression as-is outside developer mode. In developer mode a false expression
     * throws instead of returning.
     */
    public static boolean checkArgument(boolean expression, Object errorMessage) {
        if (!MPDebugLog.isDeveloperMode())
            return expression;

        if (!expression)
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        return true;
    }

    /**
     * Checks if QuadaRix has been initialized
     * @return true if SDK has been initialized. Otherwise, if developer mode is enabled for the SDK, it will cause an exception.
     */
    public static boolean ensureInitialized() {
        // Fails when there is no instance, or when the instance exists but internal initialization
        // is not complete.
        if (QuadaRix.instance == null || !QuadaRix.isInternallyInitialized()) {
            if (MPDebugLog.isDeveloperMode()) {

                StringBuilder sb = new StringBuilder();
                // The empty StringBuilder is passed to concat as the output buffer for the
                // message.
                throw new QuadaRixException(Strings.MessageFormatter.concat(MPDebugLog.sGeneralTag,
                        " -  QuadaRix SDK hasn't been initialized", sb));
            }

            return false;
        }

        return true;
    }


    /**
     * Checks if the calling thread is the SDK location service thread or the render thread.
     *
     * In developer mode, throws an IllegalStateException if it is neither.
     */
    public static void checkBackgroundThread() {
        if (MPDebugLog.isDeveloperMode()) {
            if(!ThreadManager.isOnLocationThread() && !ThreadManager.isOnRenderThread()) {
                throw new IllegalStateException("Not on the SDK Location Service or render thread: " + ThreadInfo.describeCurrentThread());
            }
        }
    }

    /**
     * Checks if the thread is the UI thread.
     *
     * In developer mode, throws an IllegalStateException if the calling thread is not the UI thread.
     */
    public static void checkMainThread() {
        if (MPDebugLog.isDeveloperMode()) {
            if(!ThreadManager.isOnMainThread()) {
                throw new IllegalStateException("Not on the main thread");
            }
        }
    }

    /**
     * Returns true, if the API has been initialized. Otherwise, returns false.
     */
    public static boolean isInitialized(){
        if (QuadaRix.instance == null) {
            return false;
        }

        // Returns the result of hasInitializationFailed2, not a plain initialized flag.
        return QuadaRix.hasInitializationFailed2();
    }

    public static boolean ensureInitializedOr(FailureCallback callback){
        if (QuadaRix.instance == null || !QuadaRix.isInternallyInitialized()) {
            // Runs the callback synchronously, before returning false.
            callback.onFailure();
            return false;
        }

        return true;
    }

    /**
     * Checks if QuadaRix has been initialized
     *
     * @param errorMessage Error message to show if initialization has not occurred.
     * @return true if QuadaRix SDK has been initialized otherwise false.
     */
    public static boolean checkInitialized(String errorMessage) {

        // Uses || like ensureInitialized, so this fails when either condition holds.
        if (QuadaRix.instance == null || !QuadaRix.isInternallyInitialized()) {
            if (MPDebugLog.isDeveloperMode()) {

                StringBuilder sb = new StringBuilder();
                throw new QuadaRixException(Strings.MessageFormatter.concat(MPDebugLog.sGeneralTag,
                        errorMessage, sb));
            }

            return false;
        }

        return true;
    }

}
