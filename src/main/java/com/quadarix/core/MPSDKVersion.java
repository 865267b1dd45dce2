package com.quadarix.core;

/**
 * Contains information used for verifying the SDK version.
 *
 */

public class MPSDKVersion {

    /**
     * The current version of the QuadaRix SDK.
     * @return The QuadaRix SDK version of this object.
     */
    public static String getSDKVersion() {
        // Fixed value; it must be changed by hand with every release, together with the version
        // code.
        return "4.15.0";
    }

    /**
     * @return The QuadaRix SDK version code
     */
    public static int getSDKVersionCode() {
        // Integer code that should increase with every release, to match the version string.
        return 610;
    }
}
