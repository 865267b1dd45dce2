/*
 * Plain constants with no values. The 2D and 3D variants of models and walls are separate entries.
 */
package com.quadarix.core;

/**
 * Map features that can be hidden.
 */
public enum MPFeatureType {
    MODEL_2D, MODEL_3D, WALLS_2D, WALLS_3D, EXTRUSION_3D, EXTRUDED_BUILDINGS
}
