/*
 * Stateless key: every NavRootKey equals every other, hashCode returns a fixed constant consistent
 * with that equality, and toString returns "_root_".
 */
package nav.key;

public final class NavRootKey {
    public NavRootKey() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof NavRootKey)) {
                return false;
            }
            NavRootKey other = (NavRootKey) obj;
            other.getClass();
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1466499394;
    }

    @Override
    public final String toString() {
        return "_root_";
    }

    /**
     * Ignores its argument and builds a key equal to any other.
     */
    public NavRootKey(int i) {
    }
}
