// Stand-in for the map maker's micommon library (not the real library).
package com.mapspeople.micommon;

public enum MILocationSourceStatus { NOT_INITIALIZED, INITIALISING, AVAILABLE, UNAVAILABLE }
