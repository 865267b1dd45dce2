/*
 * The result callback is routed by a: 0 calls QuadaRixLoader.R and any other value calls d2_2.i,
 * both with a listener in b and a p_2 result. An info-window click instead treats b as o0_2, so an
 * instance works only for the calls whose casts match b.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;
import com.quadarix.core.models.MPIMarker;
import com.quadarix.core.models.MPOnInfoWindowClickListener;

public final class C3_2 implements x2_2, MPOnInfoWindowClickListener {
	public final int a;
	public final Object b;

	public C3_2(Object o, int i) {
		this.a = i;
		this.b = o;
	}

	@Override
	public void a(Object o, MIError error) {
		switch (this.a) {
            case 0:
                QuadaRixLoader.R(((OnResultReadyListener) this.b), ((p_2) o), error);
                return;
            default:
                d2_2.i(((OnResultReadyListener) this.b), ((p_2) o), error);
                return;
		}
	}

	@Override
	public void onInfoWindowClick(MPIMarker marker) {
		o0_2.i(((o0_2) this.b), marker);
	}
}
