/*
 * Keeps a set of bit flags in one int; hasFlag is true when any bit of the argument is set.
 */
package com.quadarix.core;

class BitFlags {
    private int flags = 0;

    public BitFlags() {
    }

    public boolean hasFlag(int flag) {
        return (flag & flags) != 0;
    }

    public void clearFlag(int flag) {
        flags &= ~flag;
    }

    public void setFlag(int flag) {
        flags |= flag;
    }
}
