package com.quadarix.core;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

/**
 * Utility class for logging in the QuadaRix SDK.
 * 
 * This should generally only be enabled when debugging and development is being done and is disabled by default.
 */
@Keep
public class MPDebugLog {

    /**
     * Whether to enable or disable asserts (does not do anything directly).
     */
    final static boolean ENABLE_ASSERTIONS = true;

    /**
     * Used as the prefix for tags in the log if no custom one is given in {@link MPDebugLog#enableDeveloperMode(boolean, String)} or {@link MPDebugLog#setCustomTagPrefix(String)}
     */
    final static String DEFAULT_GENERAL_TAG = "MI_SDK_";

    /**
     * Gates all logcat output and both Assert methods; while false, LogE, LogW and Assert do
     * nothing.
     */
    private static boolean sDeveloperMode = false;
    /**
     * Stored only for isRenderAll(); nothing in this class reads it otherwise.
     */
    private static boolean sRenderAll = false;

    // Private constructor to avoid anyone instantiating this.
    private MPDebugLog() { }

    /**
     * Package-visible and mutable; setCustomTagPrefix can set it to null or empty, which
     * enableDeveloperMode would have replaced with the default.
     */
    static String sGeneralTag = DEFAULT_GENERAL_TAG;
    /**
     * Compared against android.util.Log priority constants, so VERBOSE lets every enabled level
     * through; a level above ERROR silences LogE and LogW too.
     */
    private static int sLogLevel = Log.VERBOSE;

    /**
     * Debug logging is disabled; this does nothing.
     */
    public static void LogD(String tag, String m) {
    }

    /**
     * @see Log#e(String, String)
     */
    public static void LogE(String tag, String m) {
        // Both developer mode and the level check must pass; the final tag is the prefix plus the
        // caller's tag, for example "MI_SDK_" + "Map".
        if (sDeveloperMode && sLogLevel <= Log.ERROR) {
            Log.e(sGeneralTag + tag, m);
        }
    }

    /**
     * Info logging is disabled; this does nothing.
     */
    public static void LogI(String tag, String m) {
    }

    /**
     * @see Log#w(String, String)
     */
    public static void LogW(String tag, String m) {
        if (sDeveloperMode && sLogLevel <= Log.WARN) {
            Log.w(sGeneralTag + tag, m);
        }
    }

    /**
     * Sets the minimum logging level to be displayed using android.util.Log in the logcat
     */
    public static void SetLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    /**
     * Enables debug mode (which is disabled by default). Developer mode must be enabled to display any logcat output from the SDK.
     * 
     * @param developerMode enable or disable developer mode (logging)
     * @param customTagPrefix optionally define a custom prefix in the logcat, by default this is "MI_SDK_" - use null to use the default.
     */
    public static void enableDeveloperMode(boolean developerMode, String customTagPrefix) {
        sDeveloperMode = developerMode;
        // Null and "" both fall back to DEFAULT_GENERAL_TAG, so disabling developer mode with null
        // also resets the prefix.
        sGeneralTag = TextUtils.isEmpty(customTagPrefix) ? DEFAULT_GENERAL_TAG : customTagPrefix;
    }

    /**
     * DEBUG ONLY
     *
     * Enables or disables render-all mode.
     */
    public static void enableRenderAll(boolean render) {
        sRenderAll = render;
    }

    /**
     * @see MPDebugLog#enableDeveloperMode(boolean, String)
     */
    public static void enableDeveloperMode(boolean developerMode) {
        enableDeveloperMode(developerMode, null);
    }

    /**
     * Returns true if developer mode is enabled, false otherwise
     */
    public static boolean isDeveloperMode() {
        return sDeveloperMode;
    }


    /**
     * DEBUG ONLY
     *
     * Returns true if render all is enabled, false otherwise
     */
    public static boolean isRenderAll() {
        return sRenderAll;
    }

    /**
     * Sets a custom tag prefix for logging
     */
    public static void setCustomTagPrefix(String customTagPrefix) {
        // Unlike enableDeveloperMode, this stores the value as given, including null or empty.
        sGeneralTag = customTagPrefix;
    }

    /**
     * Regular assertion method.
     * Checks for inequality to success and throws an AssertionError and a stacktrace to logcat. <b>Only throws/prints if developer mode is enabled.</b>
     *
     * @param b0 boolean to check inequality against
     */
    public static void Assert(boolean b0) {
        if (sDeveloperMode) {
            // Delegates with the current prefix as the message, so a failure reports only the tag,
            // not a description.
            if (!b0)
                Assert(b0, "" + sGeneralTag);
        }
    }

    /**
     * Regular assertion method.
     * Checks for inequality to success and throws an AssertionError and a stacktrace to logcat. <b>Only throws/prints if developer mode is enabled.</b>
     *
     * @param b0 boolean to check inequality against
     * @param s  assertion fail message (used as the error message)
     */
    public static void Assert(boolean b0, String s) {
        if (sDeveloperMode) {
            if (!b0) {
                // The error is built before logging so its stack trace can be printed first;
                // callers see the throw only when developer mode is on.
                AssertionError ex = new AssertionError(s);
                Log.println(Log.ASSERT, sGeneralTag, "ASSERT FAIL: " + s);
                Log.println(Log.ASSERT, sGeneralTag, Log.getStackTraceString(ex));
                throw ex;
            }
        }
    }

}
