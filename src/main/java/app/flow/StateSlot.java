/*
 * A slot whose _state field, reached through stateUpdater, is null when free and holds noneMarker
 * once claimed.
 */
package app.flow;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class StateSlot extends M5.d_2<m0_2<?>> {
    public static final AtomicReferenceFieldUpdater stateUpdater;

    private volatile Object _state;

    @Override
    public final boolean a(final M5.b_2 slot) {
        m0_2 state = (m0_2) slot;
        // Returns false if the slot is already claimed; otherwise claims it by storing noneMarker.
        if (StateSlot.stateUpdater.get(this) != null) {
            return false;
        }
        StateSlot.stateUpdater.set(this, StateFlows.noneMarker);
        return true;
    }

    @Override
    public final o5.e_2[] b(final M5.b_2 slot) {
        m0_2 state = (m0_2) slot;
        StateSlot.stateUpdater.set(this, null);
        return M5.c_2.a;
    }

    static {
        // Bound to _state by name, so renaming that field makes class initialization fail.
        stateUpdater = AtomicReferenceFieldUpdater.newUpdater(StateSlot.class, Object.class, "_state");
    }
}
