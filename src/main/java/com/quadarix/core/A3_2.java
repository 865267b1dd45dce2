/*
 * Dispatch object whose result callback is routed by a: 0 calls QuadaRixLoader.N with an
 * MPAppConfig, and any other value calls d2_2.h. A feature click instead treats b as o0_2. b must
 * match the cast on whichever path runs, or ClassCastException follows.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;
import com.quadarix.core.models.MPOnFeatureClickListener;

public final class A3_2 implements x2_2, MPOnFeatureClickListener {
	public final int a;
	public final Object b;

	public A3_2(Object o, int i) {
		this.a = i;
		this.b = o;
	}

	@Override
	public void a(Object o, MIError e) {
		switch (this.a) {
            case 0:
                QuadaRixLoader.N(((OnResultReadyListener) this.b), ((MPAppConfig) o), e);
                return;
            default:
                d2_2.h(((OnResultReadyListener) this.b), ((p_2) o), e);
                return;
		}
	}

	@Override
	public void onFeatureClicked(String s) {
		o0_2.p(((o0_2) this.b), s);
	}
}
