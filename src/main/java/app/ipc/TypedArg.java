package app.ipc;

import V0.k_2;

import androidx.work.impl.WorkDatabase_Impl;

/**
 * A representation of a single method argument.
 * See ReflectionUtils for how this can be used to represent a method with arguments.
 */
public class TypedArg {

    public final Object type;

    public final Object value;

    public TypedArg(Class c, Object arg) {
        this.type = c;
        this.value = arg;
    }

    /**
     * Here the type slot holds the database rather than a Class, so such an argument cannot be
     * passed to invokeStatic.
     */
    public TypedArg(WorkDatabase_Impl database) {
        this.type = database;
        this.value = new k_2(database);
    }
}
