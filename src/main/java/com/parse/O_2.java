/*
 * Query Decider that passes each left and right pair to OfflineQueryLogic.c unchanged.
 */
package com.parse;

public final class O_2 implements OfflineQueryLogic.Decider {
    @Override
    public final boolean decide(Object left, Object right) {
        return OfflineQueryLogic.c(left, right);
    }
}
