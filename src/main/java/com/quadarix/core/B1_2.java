package com.quadarix.core;

import com.quadarix.core.errors.MIError;

/**
 * Result listener that passes the wrapped listener, the flag and the error to
 * QuadaRixInternal.A.
 */
public final class B1_2 implements OnResultReadyListener {
	public final OnResultReadyListener a;
	public final boolean b;

	public B1_2(boolean b, OnResultReadyListener a) {
		this.a = a;
		this.b = b;
	}

	@Override
	public final void onResultReady(MIError error) {
		// The error may be null on success; it is forwarded as given.
		QuadaRixInternal.A(this.a, this.b, error);
	}
}
