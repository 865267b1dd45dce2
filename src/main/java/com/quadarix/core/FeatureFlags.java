/*
 * Loads native shared libraries through System.loadLibrary and records each name that loaded, so a
 * library is loaded at most once and other code can ask whether it is available.
 */
package com.quadarix.core;

import android.util.Log;

import java.util.HashMap;

abstract class FeatureFlags {
    private static HashMap<String, Boolean> loadedLibraries;

    /*
    Loads the default shared library.
     */
    public static void loadDefaultLibrary() {
        loadLibrary("micommon");
    }

    public static void loadLibrary(String libraryName) {

        if (loadedLibraries == null)
        {
            loadedLibraries = new HashMap<>(1);
        }

        try {

            // A failed load records nothing, so a later call tries again and isLibraryLoaded keeps
            // returning false. The error is only logged.
            if(!loadedLibraries.containsKey(libraryName))
            {
                System.loadLibrary(libraryName);
                loadedLibraries.put(libraryName, true);
            }
        }
        catch (UnsatisfiedLinkError | SecurityException | NullPointerException e) {

            Log.w("SharedLibraryLoader", "Didn't load the native lib: " + e.getMessage());
        }
    }

    public static boolean isLibraryLoaded(String libraryName) {
        return loadedLibraries != null && loadedLibraries.get(libraryName) != null;
    }
}
