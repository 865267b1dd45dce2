/*
 * Picks one shared RandomSource when the class loads. LegacyRandomSource is chosen when the
 * version number read then is present and below 34, and C5.a_2 otherwise. A serializable instance
 * is also kept.
 */
package app.random;

import java.io.Serializable;

public abstract class RandomProvider {

    public static final SerializableRandom serializableRandom = new SerializableRandom();

    public static final RandomSource random;

    static {
        s5.b_2.a.getClass();
        // Chooses the implementation by the reported version number
        Integer lv = u5.a_2.a_3.a;
        random = (lv != null && lv < 34) ? new LegacyRandomSource() : new C5.a_2();
    }

    public static final class SerializableRandom
            extends RandomProvider
            implements Serializable {
    }
}
