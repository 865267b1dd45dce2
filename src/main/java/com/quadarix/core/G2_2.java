/*
 * One field serves two roles: venue collection results go to QuadaRixLoader.v with a as the
 * listener, and floor selections go to o0_2.l.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class G2_2 implements x2_2, OnFloorSelectedListener {
	public final Object a;

	public G2_2(Object o) {
		this.a = o;
	}

	@Override
	public void a(Object o, MIError error) {
		QuadaRixLoader.v(((OnResultReadyListener) this.a), ((MPVenueCollection) o), error);
	}

	@Override
	public void onFloorSelected(int floorIndex) {
		o0_2.l(((o0_2) this.a), floorIndex);
	}
}
