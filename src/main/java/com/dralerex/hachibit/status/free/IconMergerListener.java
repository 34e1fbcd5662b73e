package com.dralerex.hachibit.status.free;

/**
 * Listener slot of IconMerger; it declares no callback.
 */
interface IconMergerListener {
}
