/*
 * Decider that matches when left.equals(right) is true, so a null left throws
 * NullPointerException.
 */
package com.parse;

public final class K_2 implements OfflineQueryLogic.Decider {
    @Override
    public final boolean decide(Object left, Object right) {
        return left.equals(right);
    }
}
