/*
 * Stores the SDK version name and code in a private SharedPreferences file and compares them
 * later; it also reads per-API-key validity flags from the same file. Writes run on a lazily
 * created SerialExecutor, so they leave the caller's thread and run one after another.
 */
package com.quadarix.core;

import android.content.Context;
import android.content.SharedPreferences;

abstract class SdkPreferences {

    static SerialExecutor executor;

    public static void saveSdkVersion(final Context context, final String sdkVersion, final int versionCode) {
        getExecutor().execute(() -> writeSdkVersion(context, sdkVersion, versionCode));
    }

    private static void writeSdkVersion(final Context context, final String sdkVersion, final int versionCode) {
        SharedPreferences settings = getPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("MISDKVersion", sdkVersion);
        editor.putInt("MISDKVersionCode", versionCode);
        editor.apply();
    }

    /**
     * Reports a change only when a version was stored earlier, the names differ and the new code
     * is higher. For example, stored 3.1/310 and current 3.2/320 gives true, while a first run
     * with nothing stored gives false, and so does a lower code.
     */
    public static boolean isSdkVersionChanged(final Context context, final String sdkVersion, final int versionCode) {
        SharedPreferences prefs = getPreferences(context);
        String storedSdkVersion = prefs.getString("MISDKVersion", null);
        int storedVersionCode = prefs.getInt("MISDKVersionCode", 0);
        return  storedSdkVersion != null && storedVersionCode != 0 &&
                !storedSdkVersion.contentEquals(sdkVersion) && versionCode > storedVersionCode;
    }

    /**
     * Validity is kept per API key, and a key with no stored entry counts as valid.
     */
    public static boolean isApiKeyValid(Context context, String APIKEY) {
        return SdkPreferences.getPreferences(context).getBoolean("APIKeyValidity_" + APIKEY, true);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.quadarix.core.SettingsSharedPreferences", Context.MODE_PRIVATE);
    }

    private static SerialExecutor getExecutor() {
        if(executor == null) {
            executor = new SerialExecutor();
        }
        return executor;
    }


}
