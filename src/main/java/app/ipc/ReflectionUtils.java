package app.ipc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility functions to call methods using reflection.
 */
public final class ReflectionUtils {

    /**
     * Invokes a static method of the given class by name.
     * The arguments are described as {@link TypedArg} objects containing the argument class type and value.
     */
    public static Object invokeStatic(
            Class c,
            String method,
            TypedArg... args
    ) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        // The types must exactly match the declared parameter types; a subclass type will not find
        // the method.
        Class[] types = new Class[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = (Class) args[i].type;
            values[i] = args[i].value;
        }

        Method m = c.getDeclaredMethod(method, types);
        // The null receiver works only for static methods; an instance method throws a
        // NullPointerException.
        return m.invoke(null, values);
    }
}
