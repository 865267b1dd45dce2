/*
 * Has a single value, ICON_NAME, so there is only one scope to choose.
 */
package com.quadarix.core;

/**
 * Which contextual information directions show about nearby locations.
 */
public enum MPDirectionsContextualInfoScopeEnum {
    ICON_NAME
}
