/*
 * Four policies for overlap: allow it, or remove the icon, the label, or both.
 */
package com.quadarix.core;

public enum MPCollisionHandling {
    ALLOW_OVERLAP, REMOVE_ICON_FIRST, REMOVE_LABEL_FIRST, REMOVE_ICON_AND_LABEL
}
