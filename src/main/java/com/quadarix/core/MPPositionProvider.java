/*
 * Listeners are added and removed one at a time; delivery follows OnPositionUpdateListener.
 */
package com.quadarix.core;

/**
 * A source of the user's position; it tells its listeners of each new position.
 */
public interface MPPositionProvider {
    void addOnPositionUpdateListener(OnPositionUpdateListener listener);

    void removeOnPositionUpdateListener(OnPositionUpdateListener listener);
}
