/*
 * Single type that combines the listed plugin interfaces and the component observer.
 */
package app.map.style;

public interface CombinedListener extends plugin.Plugin, plugin.MapSizePlugin, plugin.StylePlugin, plugin.CameraPlugin, observers.ComponentObserver {
}
