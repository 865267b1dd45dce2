/*
 * Callback that receives one double result.
 */
package app.map.style;

public interface DoubleCallback {
    void accept(double result);
}
