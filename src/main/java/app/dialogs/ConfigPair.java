/*
 * Pairs a k_2 key with an l_2 value, both final fields set at construction.
 */
package app.dialogs;

import M0.l_2;

import N0.k_2;

public final class ConfigPair {
    public final k_2 key;
    public final l_2 value;

    public ConfigPair(final k_2 key, final l_2 value) {
        this.key = key;
        this.value = value;
    }
}
