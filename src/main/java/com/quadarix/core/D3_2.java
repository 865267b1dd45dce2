/*
 * Wraps one result listener. The four-argument callback always goes to s3_2.e, while the result
 * callback is routed by a: 0 calls QuadaRixLoader.b0 with an MPSolution, and any other value calls
 * d2_2.f.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class D3_2 implements x2_2, r3_2 {
	public final int a;
	public final OnResultReadyListener b;

	public D3_2(OnResultReadyListener listener, int i) {
		this.a = i;
		this.b = listener;
	}

	@Override
	public void a(b2_2 b2_, String s, int i, String s1) {
		s3_2.e(this.b, b2_, s, i, s1);
	}

	@Override
	public void a(Object o, MIError error) {
		switch (this.a) {
            case 0:
                QuadaRixLoader.b0(this.b, ((MPSolution) o), error);
                return;
            default:
                d2_2.f(this.b, ((g3_2) o), error);
                return;
		}
	}
}
