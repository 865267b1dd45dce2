/*
 * Coroutine exception handler that, on Android API 26 and 27 only, passes each exception to the
 * thread's uncaught-exception pre-handler. The static method that returns the pre-handler is found
 * by reflection on the first exception, and the result is cached in a volatile field. The field
 * uses the instance itself as a marker for "not looked up yet". On other API levels the exception
 * is ignored.
 */
package app.util.concurrent;

import dispatch.ExceptionHandler;

import android.os.Build;

import execution.BaseContextElement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class UncaughtExceptionDispatcher extends BaseContextElement implements ExceptionHandler {
    // holds this until the pre-handler lookup has run, then the found method or null
    private volatile Object _preHandler = this;

    public UncaughtExceptionDispatcher() {
        super(ExceptionHandler.Key.INSTANCE);
    }

    @Override
    public final void handleException(Throwable exception) throws IllegalAccessException, InvocationTargetException {
        // The version check comes first, so on API 25, on API 28 and above, and on any other
        // level, the method returns without any reflection.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            Object cached = _preHandler;
            Method preHandler;
            // A cached null is not equal to this, so a failed lookup is remembered and is not
            // tried again.
            if (cached != this) {
                preHandler = (Method)cached;
            } else {
                // lookup preHandler method on first exception
                try {
                    preHandler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                    // The method is invoked with a null receiver, so it has to be static. It must
                    // also be public, and anything else is treated as absent.
                    if (!Modifier.isPublic(preHandler.getModifiers()) || !Modifier.isStatic(preHandler.getModifiers()))
                        preHandler = null;
                } catch (Throwable ignored) {
                    // may throw SecurityException or NoSuchMethodException
                    preHandler = null;
                }
                // The cached value can be null. Two threads hitting their first exception together
                // may both do the lookup, and the later write is the one that stays.
                _preHandler = preHandler;
            }
            // A null receiver works for a static method. Exceptions from invoke propagate, as the
            // throws clause declares.
            Object pre = preHandler != null ? preHandler.invoke(null) : null;
            // A null result fails instanceof, so when there is no pre-handler, or the call returns
            // something else, nothing is forwarded.
            if (pre instanceof Thread.UncaughtExceptionHandler) {
                ((Thread.UncaughtExceptionHandler)pre).uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
