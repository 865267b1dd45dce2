package com.quadarix.core;

/**
 * No-argument callback where a selects which QuadaRixInternal hook runs: 0 runs a0, any other
 * value runs z.
 */
public final class D1_2 implements c3_2.a_2 {
	public final int a;
	public final QuadaRixInternal b;

	public D1_2(QuadaRixInternal internal, int i) {
		this.a = i;
		this.b = internal;
	}

	@Override
	public final void a() {
		switch (this.a) {
            case 0:
                QuadaRixInternal.a0(this.b);
                return;
            default:
                QuadaRixInternal.z(this.b);
                return;
		}
	}
}
