/*
 * Route listener that forwards the route and error, then its stored string and flag, to
 * MPDirectionsService.a, with constructor order matching the fields.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class C0_2 implements OnRouteResultListener {
	public final MPDirectionsService a;
	public final String b;
	public final boolean c;

	public C0_2(MPDirectionsService a, String b, boolean c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	@Override
	public final void onRouteResult(MPRoute route, MIError error) {
		String b = this.b;
		boolean c = this.c;
		MPDirectionsService.a(this.a, route, error, b, c);
	}
}
