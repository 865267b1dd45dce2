/*
 * Start, each update and failure are three separate callbacks.
 */
package com.quadarix.core;

public interface OnPositionUpdateListener {
    void onPositioningStarted(MPPositionProvider provider);

    void onPositionUpdate(MPPositionResultInterface positionResult);

    void onPositionFailed(MPPositionProvider provider);
}
