/*
 * Query Decider that passes each left and right pair to OfflineQueryLogic.i unchanged.
 */
package com.parse;

public final class L_2 implements OfflineQueryLogic.Decider {
    @Override
    public final boolean decide(Object left, Object right) {
        return OfflineQueryLogic.i(left, right);
    }
}
