/*
 * Plain constants for where an icon sits relative to its label or anchor.
 */
package com.quadarix.core;

public enum MPIconPlacement {
    CENTER, ABOVE, BELOW, LEFT, RIGHT
}
