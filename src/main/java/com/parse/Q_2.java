package com.parse;

/**
 * Decider forwarding both operands to OfflineQueryLogic.d.
 */
public final class Q_2 implements OfflineQueryLogic.Decider {
    @Override
    public final boolean decide(Object left, Object right) {
        return OfflineQueryLogic.d(left, right);
    }
}
