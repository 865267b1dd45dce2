package content;

public final class AnyConditionMet implements Condition2 {
    public final Condition2[] conditions;

    public AnyConditionMet(Condition2[] condition2Arr) {
        this.conditions = condition2Arr;
    }

    /**
     * Short-circuits on the first satisfied condition; an empty array yields false.
     */
    @Override
    public final boolean isSatisfied() {
        Condition2[] condition2Arr = this.conditions;
        int length = condition2Arr.length;
        int i = 0;
        while (i < length) {
            Condition2 condition2 = condition2Arr[i];
            i++;
            if (condition2.isSatisfied()) {
                return true;
            }
        }
        return false;
    }
}
