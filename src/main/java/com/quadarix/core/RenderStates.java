/*
 * Helpers over the integer render states 0 to 7: one gives a readable name for logging, and the
 * other checks whether the map has left the setup and sync states.
 */
package com.quadarix.core;

abstract class RenderStates {
    public static String getStateName(int state) {
        // Names are returned only in developer mode. Otherwise, and for any value outside 0 to 7,
        // the result is the empty string.
        if(MPDebugLog.isDeveloperMode())
        {
            switch (state) {
                case 0:
                    return "STATE_NOT_INITIALIZED";
                case 1:
                    return "STATE_DATA_NOT_SYNCHRONIZED";
                case 2:
                    return "STATE_DATA_SYNCHRONIZING";
                case 3:
                    return "STATE_DATA_SYNC_FAILED";
                case 4:
                    return "STATE_MAP";
                case 5:
                    return "STATE_NAVIGATION";
                case 6:
                    return "STATE_SEARCH";
                case 7:
                    return "STATE_RENDER_ROUTE";
                default:
                    break;
            }
        }
        return "";
    }

    /*
    Returns true when the state is past the initialization and data synchronization states
     */
    public static boolean isPastDataStates(int state) {
        // States 0 to 3 give false; 4 and above give true, and so does any other value, including
        // negatives.
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
                return false;
            default:
                return true;
        }
    }
}
