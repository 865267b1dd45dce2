/*
 * Holds the NONE and PENDING markers and wraps a value in m0_2, replacing null with M5.w_2.a.
 */
package app.flow;

public final class StateFlows {
    public static final L0.c_2 noneMarker = new L0.c_2("NONE", 1);
    public static final L0.c_2 pendingMarker = new L0.c_2("PENDING", 1);

    public static m0_2 wrap(final Object value) {
        Object initial = value;
        if (value == null) {
            initial = M5.w_2.a;
        }
        return new m0_2(initial);
    }
}
