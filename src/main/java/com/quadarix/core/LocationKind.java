/*
 * Selection and highlight states of a location. ClusterEngine clusters only locations in NONE.
 */
package com.quadarix.core;

enum LocationKind {
    NONE,
    SELECTION,
    HIGHLIGHT,
    SELECTED_AND_HIGHLIGHTED
}
