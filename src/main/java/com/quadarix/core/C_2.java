/*
 * Holds two objects whose types depend on which method is called. The four-argument callback needs
 * a service and a listener. generate needs a j0_2 and a String and returns what j0_2.c gives. The
 * result callback passes the x2_2 held in b on to d0_2.k.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class C_2 implements r3_2, x2_2, IconLruCacheKey.CacheGenerator {
    public final Object a;
    public final Object b;

    public C_2(Object o, Object o1) {
        this.a = o;
        this.b = o1;
    }

    @Override
    public void a(b2_2 b2_, String s, int i, String s1) {
        MPBookingService.f((MPBookingService) this.a, (OnResultAndDataReadyListener) this.b, b2_, s, i, s1);
    }

    @Override
    public Object generate() {
        return j0_2.c(((j0_2) this.a), ((String) this.b));
    }

    @Override
    public void a(Object o, MIError error) {
        d0_2.k(((d0_2) this.a), ((x2_2) this.b), ((e0_2) o), error);
    }
}
