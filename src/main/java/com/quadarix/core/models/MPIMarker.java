/*
 * Markers are handed to click and info-window callbacks as this interface.
 */
package com.quadarix.core.models;

/**
 * A marker drawn by a map adapter, known to the SDK by its id.
 */
public interface MPIMarker {
    String getId();
}
