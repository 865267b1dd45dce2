package util.threads;

/**
 * DEFAULT_SLOT is always 0.
 */
public final class ThreadLocalSlots {
    public static final int DEFAULT_SLOT;

    static {
        DEFAULT_SLOT = 0;
        // the created slots are not kept anywhere
        ThreadLocal[] slots = new ThreadLocal[4];
        for (int i = 0; i < 4; i++) {
            slots[i] = new ThreadLocal<>();
        }
    }
}
