/*
 * Marker annotation with no members and source retention, so it can't be seen through reflection
 * at run time.
 */
package com.quadarix.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RouteLayerType {
}
