/*
 * Static holder; the array is empty but never null, so a loop over it needs no check.
 */
package com.dralerex.hachibit.status.free;

/**
 * Built-in items that the add screen leaves out: none is held back.
 */
final class Defaults {
    static final String[] excludedPackages = {};

    private Defaults() {
    }
}
