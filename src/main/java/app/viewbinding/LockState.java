/*
 * Three lock states, each a stateless class with a shared INSTANCE, equality by type, a fixed hash
 * code and its simple name as toString. Because each class has no fields, all instances of one
 * class behave the same.
 */
package app.viewbinding;

public interface LockState {

    final class AppLock implements LockState {
        /**
         * The default constructor stays public, so other instances can be made, but they still
         * compare equal to INSTANCE.
         */
        public static final AppLock INSTANCE = new AppLock();

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Equality is by type only: any AppLock equals any other, and identity never matters.
            if (!(o instanceof AppLock)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // A fixed constant, which stays consistent with equals because all AppLock instances
            // are equal.
            return -236160862;
        }

        @Override
        public final String toString() {
            return "AppLock";
        }
    }

    final class Default implements LockState {
        /**
         * Shared instance; other Default objects would still be equal to it.
         */
        public static final Default INSTANCE = new Default();

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Default)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Constant hash, consistent with type-only equality.
            return 2102825975;
        }

        @Override
        public final String toString() {
            return "Default";
        }
    }

    final class Login implements LockState {
        /**
         * Shared instance; equality checks only that the other object is a Login.
         */
        public static final Login INSTANCE = new Login();

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Login)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return 1699259039;
        }

        @Override
        public final String toString() {
            return "Login";
        }
    }
}
