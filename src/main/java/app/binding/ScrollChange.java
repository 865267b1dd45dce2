/*
 * Holds the four int values of one scroll change and compares them by value. Two events with the
 * same positions are therefore equal and hash alike. equals checks each field, hashCode folds them
 * together with a factor of 31, and toString lists them by name.
 */
package app.binding;

import resources.HashCombiner;
import text.FieldAppender;

/**
 * Holds the four values passed to a scroll change callback.
 */
public final class ScrollChange {

    public final int scrollX;

    public final int scrollY;

    public final int oldScrollX;

    public final int oldScrollY;

    public ScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.oldScrollX = oldScrollX;
        this.oldScrollY = oldScrollY;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null.
        if (!(o instanceof ScrollChange)) {
            return false;
        }
        ScrollChange other = (ScrollChange) o;
        // Fields are compared in declaration order, and the first difference ends the check.
        if (scrollX != other.scrollX) {
            return false;
        }
        if (scrollY != other.scrollY) {
            return false;
        }
        if (oldScrollX != other.oldScrollX) {
            return false;
        }
        return oldScrollY == other.oldScrollY;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so scrollX 2 starts the result at 62 before the
        // other fields are mixed in.
        int result = Integer.hashCode(scrollX) * 31;
        result = HashCombiner.combine(scrollY, result, 31);
        result = HashCombiner.combine(oldScrollX, result, 31);
        // The last field is added without a further multiply.
        return Integer.hashCode(oldScrollY) + result;
    }

    @Override
    public final String toString() {
        return FieldAppender.begin("ScrollChange(scrollX=", scrollX, ", scrollY=", ", oldScrollX=", scrollY)
                .append(oldScrollX).append(", oldScrollY=").append(oldScrollY).append(")").toString();
    }
}
