package com.quadarix.core;

import com.quadarix.core.errors.MIError;

/**
 * Result listener where a selects the receiver: 0 for QuadaRixInternal, any other value for
 * QuadaRixLoader. b must match.
 */
public final class F1_2 implements OnResultReadyListener {
	public final int a;
	public final Object b;

	public F1_2(Object o, int i) {
		this.a = i;
		this.b = o;
	}

	@Override
	public final void onResultReady(MIError error) {
		switch (this.a) {
            case 0: {
                QuadaRixInternal.M((QuadaRixInternal) this.b, error);
                return;
            }
            default: {
                QuadaRixLoader.J((QuadaRixLoader) this.b, error);
                return;
            }
		}
	}
}
