package com.quadarix.core;

import com.quadarix.core.errors.MIError;

/**
 * Adapter where a selects the result target, 0 for the loader and any other value for d2_2. The
 * no-argument call assumes b is QuadaRixInternal.
 */
public final class B3_2 implements x2_2, c3_2.a_2 {
	public final int a;
	public final Object b;

	public B3_2(Object o, int i) {
		this.a = i;
		this.b = o;
	}

	@Override
	public void a() {
		QuadaRixInternal.h0(((QuadaRixInternal) this.b));
	}

	@Override
	public void a(Object o, MIError error) {
		switch (this.a) {
            case 0:
                // In mode 0 the result must be an MPCategoryCollection; otherwise it must be an
                // MPBuildingCollection.
                QuadaRixLoader.D(((OnResultReadyListener) this.b), ((MPCategoryCollection) o), error);
                return;
            default:
                d2_2.g(((OnResultReadyListener) this.b), ((MPBuildingCollection) o), error);
                return;
		}
	}
}
