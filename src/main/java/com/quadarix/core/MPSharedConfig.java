/*
 * Both values are static and not final. They start from BuildConfig and can be changed at runtime.
 */
package com.quadarix.core;

/**
 * Settings shared by the SDK modules: where the live-data services are.
 */
public final class MPSharedConfig {
    private MPSharedConfig() {
    }

    public static String liveDataApi = BuildConfig.liveDataApi;
    public static String liveDataMqtt = BuildConfig.liveDataMqtt;
}
