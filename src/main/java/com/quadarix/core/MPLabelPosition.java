/*
 * Plain constants naming four sides for placing a label.
 */
package com.quadarix.core;

public enum MPLabelPosition {
    TOP, BOTTOM, LEFT, RIGHT
}
