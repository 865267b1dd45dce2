/*
 * Subclasses supply a java.util.Random instance through getRandom.
 */
package app.random;

import java.util.Random;

public abstract class RandomSource extends RandomProvider {

    public abstract Random getRandom();
}
