/*
 * Copies IconMerger's hiddenCount to its moreIcon when run, so the count is read at run time
 * rather than when the runnable is made.
 */
package com.dralerex.hachibit.status.free;

/**
 * Puts the number of hidden icons on the More icon once layout is done.
 */
final class IconMergerUpdater implements Runnable {
    final IconMerger merger;

    IconMergerUpdater(IconMerger merger) {
        this.merger = merger;
    }

    @Override
    public final void run() {
        merger.moreIcon.setCount(merger.hiddenCount);
    }
}
