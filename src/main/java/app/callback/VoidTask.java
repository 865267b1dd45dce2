/*
 * Task shape with one void, parameterless method; lambdas can implement it.
 */
package app.callback;

public interface VoidTask {
	void run();
}
