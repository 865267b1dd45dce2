/*
 * Holds two objects for two callbacks. The four-argument one treats a as MPBookingService, and the
 * result one treats a as QuadaRixLoader. Each instance therefore fits only the path that matches
 * a's runtime type.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class D_2 implements r3_2, x2_2 {
	public final Object a;
	public final Object b;

	public D_2(Object o, Object o1) {
		this.a = o;
		this.b = o1;
	}

	@Override
	public void a(b2_2 b2_, String s, int i, String s1) {
		MPBookingService.a(((MPBookingService) this.a), ((OnResultAndDataReadyListener) this.b), b2_, s, i, s1);
	}

	@Override
	public void a(Object o, MIError error) {
		QuadaRixLoader.W(((QuadaRixLoader) this.a), ((OnResultReadyListener) this.b), ((g3_2) o), error);
	}
}
