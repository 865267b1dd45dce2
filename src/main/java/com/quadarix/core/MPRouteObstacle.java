/*
 * Declares MPRouteObstacle as an empty class without fields or methods.
 */
package com.quadarix.core;

public class MPRouteObstacle
{
}
