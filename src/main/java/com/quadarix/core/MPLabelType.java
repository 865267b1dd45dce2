/*
 * Each constant's typeValue equals its name; for example, FLOATING gives "FLOATING".
 */
package com.quadarix.core;

public enum MPLabelType {
    FLOATING, FLAT, GRAPHIC, TEXT;

    /** The value the map layers compare the "labelType" feature property with. */
    public final String typeValue = name();
}
