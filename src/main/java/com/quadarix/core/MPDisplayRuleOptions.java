/*
 * Pairs an immutable display rule with an icon source. The rule is final and read through its
 * getter, while iconSource is package-visible and can be reassigned.
 */
package com.quadarix.core;

/**
 * Values that override a display rule: the rule values that are set, and an icon.
 */
public class MPDisplayRuleOptions {
    private final MPImmutableDisplayRule displayRule;
    MPDisplayRule.IconSource iconSource;

    public MPDisplayRuleOptions(MPImmutableDisplayRule displayRule, MPDisplayRule.IconSource iconSource) {
        this.displayRule = displayRule;
        this.iconSource = iconSource;
    }

    public MPImmutableDisplayRule getDisplayRule() {
        return displayRule;
    }
}
