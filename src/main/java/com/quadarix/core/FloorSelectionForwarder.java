package com.quadarix.core;

/**
 * The default floor listener of a map: a picked floor is shown on the map.
 */
final class FloorSelectionForwarder implements OnFloorSelectedListener {
    private final MapEventHandler handler;

    FloorSelectionForwarder(MapEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFloorSelected(Integer floorIndex) {
        if (floorIndex != null && handler.getMapContext().getMapControl() != null) {
            handler.getMapContext().getMapControl().selectFloor(floorIndex);
        }
    }
}
