// Stand-in for the map maker's micommon library (not the real library).
package com.mapspeople.micommon;

public enum MILocationStatus { ACTIVE, FORCEINACTIVE, SEARCHABLE }
