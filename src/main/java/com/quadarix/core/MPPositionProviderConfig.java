/*
 * Priority is a plain int that callers compare.
 */
package com.quadarix.core;

/**
 * The settings of a positioning integration; the one with the highest priority is used.
 */
public interface MPPositionProviderConfig {
    int getPriority();
}
