package com.quadarix.core;

/**
 * Runs the static QuadaRixInternal.U hook; it has no state.
 */
public final class D2_2 implements Runnable {
	@Override
	public final void run() {
		QuadaRixInternal.U();
	}
}
