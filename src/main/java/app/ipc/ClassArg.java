package app.ipc;

/**
 * A single method argument given by its class and value.
 */
public final class ClassArg extends TypedArg {

    /**
     * Stores the class and value unchanged in the base fields.
     */
    public ClassArg(Class c, Object arg) {
        super(c, arg);
    }
}
