package com.quadarix.core;

/**
 * Adapter whose single field is cast differently per interface method, so each use needs a
 * matching object.
 */
public final class A_2 implements r3_2, c3_2.a_2 {
	public final Object a;

	public A_2(Object o) {
		this.a = o;
	}

	@Override
	public void a() {
		// Cast to QuadaRixInternal; this fails if a holds a listener.
		QuadaRixInternal.p(((QuadaRixInternal) this.a));
	}

	@Override
	public void a(b2_2 b2_, String s, int i, String s1) {
		MPBookingService.e(((OnResultAndDataReadyListener) this.a), b2_, s, i, s1);
	}
}
