/*
 * Connects the camera-target building lookup to a SelectionManager.
 */
package com.quadarix.core;

/**
 * Makes the building found at the camera target the selection's building.
 */
final class FloorChangeListener implements OnBuildingFoundAtCameraTargetListener {
    private final SelectionManager selectionManager;

    FloorChangeListener(SelectionManager selectionManager) {
        this.selectionManager = selectionManager;
    }

    @Override
    public void onBuildingFoundAtCameraTargetListener(MPBuilding building) {
        // Whatever building arrives, null included, is forwarded unchanged through the static
        // setter.
        SelectionManager.setBuildingInternal(selectionManager, building);
    }
}
