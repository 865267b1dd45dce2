/*
 * Runnable that defers one of three static calls, chosen by a. 0 passes a listener, a Bitmap and a
 * String to j0_2.x, and 1 passes a service, a route and an error to MPDirectionsService.c. Any
 * other value passes two strings and a byte array to MPTileProvider.b.
 */
package com.quadarix.core;

import android.graphics.Bitmap;

import com.quadarix.core.errors.MIError;

public final class A4_2 implements Runnable {
	public final int a;
	public final Object b;
	public final Object c;
	public final Object d;

	public A4_2(Object o, Object o1, int i, Object o2) {
        this.a = i;
        this.b = o;
        this.c = o1;
        this.d = o2;
	}

	/**
	 * This constructor fixes a at 2 and maps its first argument to d and its second to b.
	 */
	public A4_2(String d, String b, byte[] c) {
        this.a = 2;
        this.d = d;
        this.b = b;
        this.c = c;
    }

    @Override
	public final void run() {
		switch (this.a) {
            case 0:
                j0_2.x(((OnResultAndDataReadyListener) this.b), ((Bitmap) this.c), ((String) this.d));
                return;
            case 1:
                MPDirectionsService.c(((MPDirectionsService) this.b), ((MPRoute) this.c), ((MIError) this.d));
                return;
            default:
                MPTileProvider.b(((String) this.d), ((String) this.b), ((byte[]) this.c));
                return;
		}
	}
}
