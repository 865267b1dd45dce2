package com.quadarix.core;

import com.quadarix.core.errors.MIError;

/**
 * One field serves two roles: QuadaRixInternal for the no-argument hook, a listener for
 * results.
 */
public final class E1_2 implements c3_2.a_2, x2_2 {
	public final Object a;

	public E1_2(Object o) {
		this.a = o;
	}

	@Override
	public void a() {
		QuadaRixInternal.o(((QuadaRixInternal) this.a));
	}

	@Override
	public void a(Object o, MIError error) {
		d2_2.e(((OnResultReadyListener) this.a), ((e0_2) o), error);
	}
}
