/*
 * Animation listener whose three callbacks are all empty, so attaching it has no effect at start,
 * repeat or end; the stored service reference is never read.
 */
package com.dralerex.hachibit.status.free;

import android.view.animation.Animation;

final class EmptyAnimationListener implements Animation.AnimationListener {
    final StatusBarService service;
    
    EmptyAnimationListener(StatusBarService service) {
        this.service = service;
    }
    
    @Override
    public final void onAnimationStart(Animation a) { }

    @Override
    public final void onAnimationRepeat(Animation a) { }

    @Override
    public final void onAnimationEnd(Animation a) { }
}
