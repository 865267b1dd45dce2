/*
 * Each constant names one solution-wide rule.
 */
package com.quadarix.core;

/**
 * The solution-wide display rules, looked up by name.
 */
public enum MPSolutionDisplayRule {
    BUILDING_OUTLINE, SELECTION, HIGHLIGHT, SELECTION_HIGHLIGHT, POSITION_INDICATOR
}
