/*
 * Listener that takes one double value.
 */
package app.map.style;

public interface DoubleListener {
    void accept(double value);
}
