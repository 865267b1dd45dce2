/*
 * Query Decider that passes each left and right pair to OfflineQueryLogic.k unchanged.
 */
package com.parse;

public final class N_2 implements OfflineQueryLogic.Decider {
    @Override
    public final boolean decide(Object left, Object right) {
        return OfflineQueryLogic.k(left, right);
    }
}
