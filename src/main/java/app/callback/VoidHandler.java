/*
 * Functional interface whose only method takes nothing and returns nothing.
 */
package app.callback;

public interface VoidHandler {
	void run();
}
