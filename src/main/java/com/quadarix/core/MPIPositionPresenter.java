/*
 * update takes a fix together with visibility and opacity, and updateDisplayRule restyles the
 * marker. destroy ends the presenter.
 */
package com.quadarix.core;

/**
 * Draws the user's position on a map adapter.
 */
public interface MPIPositionPresenter {
    void update(MPPositionResultInterface position, boolean visible, float opacity);

    void updateDisplayRule(MPDisplayRule rule);

    void setVisible(boolean visible);

    boolean isVisible();

    void setMarkerOpacity(float opacity);

    void destroy();
}
