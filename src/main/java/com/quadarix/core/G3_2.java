/*
 * Route results go to a1_2.a and venues found at the camera target go to i3_2.b, each call casting
 * a to its own receiver type.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class G3_2 implements OnResultAndDataReadyListener, OnVenueFoundAtCameraTargetListener {
	public final Object a;

	public G3_2(Object o) {
		this.a = o;
	}

	@Override
	public void onResult(Object o, MIError error) {
		a1_2.a(((a1_2) this.a), ((MPRoute) o), error);
	}

	@Override
	public void onVenueFoundAtCameraTargetListener(MPVenue venue) {
		i3_2.b(((i3_2) this.a), venue);
	}
}
