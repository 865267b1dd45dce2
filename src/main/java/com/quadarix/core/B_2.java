/*
 * Callback routed by a: 0 calls MPBookingService.b with a service and a result listener, and any
 * other value calls c1_2.a with a distance-matrix listener. b and c must match the casts on the
 * chosen path.
 */
package com.quadarix.core;

public final class B_2 implements r3_2 {
	public final int a;
	public final Object b;
	public final Object c;

	public B_2(int i, Object o, Object o1) {
		this.a = i;
		this.b = o;
		this.c = o1;
	}

	@Override
	public final void a(b2_2 b2_, String s, int i, String s1) {
		switch (this.a) {
            case 0:
                MPBookingService.b(((MPBookingService) this.b), ((OnResultAndDataReadyListener) this.c), b2_, s, i, s1);
                return;
            default:
                c1_2.a(((c1_2) this.b), ((OnDistanceMatrixResultListener) this.c), b2_, s, i, s1);
                return;
		}
	}
}
