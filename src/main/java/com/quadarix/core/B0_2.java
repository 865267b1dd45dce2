/*
 * Route listener that passes the route, the error, its stored string and its flag to
 * MPDirectionsService.b, in that order.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class B0_2 implements OnRouteResultListener {
	public final MPDirectionsService a;
	public final boolean b;
	public final String c;

	/**
	 * The flag is the third constructor argument but is stored in b.
	 */
	public B0_2(MPDirectionsService a, String c, boolean b) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	@Override
	public final void onRouteResult(MPRoute route, MIError error) {
		boolean b = this.b;
		String c = this.c;
		MPDirectionsService.b(this.a, route, error, c, b);
	}
}
