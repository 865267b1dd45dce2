// Stand-in for MoveGestureDetector of the Mapbox gestures library (not served on Maven Central):
// the detector handed to move listeners; it carries nothing.
package com.mapbox.android.gestures

class MoveGestureDetector
