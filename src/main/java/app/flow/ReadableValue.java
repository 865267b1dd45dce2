/*
 * Adds to b0_2 a getValue method that returns a T.
 */
package app.flow;

public interface ReadableValue<T> extends b0_2<T> {
    T getValue();
}
