package com.quadarix.core;

/**
 * @exclude
 */
public class MPFloorPlanViewModel extends MPViewModel {
}
