/*
 * Two modes: AUTOMATIC and MANUAL.
 */
package com.quadarix.core;

public enum MPSelectionMode {
    AUTOMATIC, MANUAL
}
