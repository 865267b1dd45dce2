/*
 * A single-method Java interface, so Kotlin callers can implement it with a lambda.
 */
package content;

/**
 * A yes-or-no check that can be combined with others.
 */
public interface Condition {
    boolean isSatisfied();
}
