/*
 * Combines several Condition checks with logical OR: isSatisfied asks each stored condition in
 * array order and stops at the first one that reports true.
 */
package content;

public final class AnyConditionMet implements Condition {
    public final Condition[] conditions;

    public AnyConditionMet(Condition[] conditionArr) {
        this.conditions = conditionArr;
    }

    @Override
    public final boolean isSatisfied() {
        Condition[] conditionArr = this.conditions;
        int length = conditionArr.length;
        int i = 0;
        while (i < length) {
            Condition condition = conditionArr[i];
            i++;
            if (condition.isSatisfied()) {
                return true;
            }
        }
        // Reached only when no condition held, including when the array is empty; a null array or
        // null element throws NullPointerException.
        return false;
    }
}
