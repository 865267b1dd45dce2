// Stand-in for the map maker's micommon library (not the real library).
package com.mapspeople.micommon;

public enum MIBaseType { POI, AREA, ROOM, FLOOR, BUILDING, VENUE, ASSET }
