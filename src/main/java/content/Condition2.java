package content;

/**
 * A yes-or-no check that can be combined with others.
 */
public interface Condition2 {
    boolean isSatisfied();
}
