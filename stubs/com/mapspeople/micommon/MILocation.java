// Stand-in for the map maker's micommon library (not the real library): the search engine's view
// of one location, named by its zIndex.
package com.mapspeople.micommon;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class MILocation {
    private final int zIndex;
    private final int parentZIndex;
    private final List<String> aliases;
    private final List categoryIds;
    private final EnumSet<MILocationStatus> status;
    private final MIBaseType baseType;
    private final List<MITextProperty> properties;
    private final MIGeometry geometry;
    private final float floorIndex;
    private final int typeId;
    private final int sortOrder;
    private final boolean hasBuilding;

    public MILocation(int zIndex, int parentZIndex, ArrayList aliases, ArrayList categoryIds,
                      EnumSet<MILocationStatus> status, MIBaseType baseType, ArrayList<MITextProperty> properties,
                      MIGeometry geometry, float floorIndex, int typeId, int sortOrder, boolean hasBuilding) {
        this.zIndex = zIndex;
        this.parentZIndex = parentZIndex;
        this.aliases = aliases;
        this.categoryIds = categoryIds;
        this.status = status;
        this.baseType = baseType;
        this.properties = properties;
        this.geometry = geometry;
        this.floorIndex = floorIndex;
        this.typeId = typeId;
        this.sortOrder = sortOrder;
        this.hasBuilding = hasBuilding;
    }

    public int getZIndex() { return zIndex; }

    public int getParentZIndex() { return parentZIndex; }

    public List<String> getAliases() { return aliases; }

    public List getCategoryIds() { return categoryIds; }

    public EnumSet<MILocationStatus> getStatus() { return status; }

    public MIBaseType getBaseType() { return baseType; }

    public List<MITextProperty> getProperties() { return properties; }

    public MIGeometry getGeometry() { return geometry; }

    public float getFloorIndex() { return floorIndex; }

    public int getTypeId() { return typeId; }

    public int getSortOrder() { return sortOrder; }

    public boolean hasBuilding() { return hasBuilding; }

    @Override
    public boolean equals(Object o) { return o instanceof MILocation && ((MILocation) o).zIndex == zIndex; }

    @Override
    public int hashCode() { return zIndex; }
}
