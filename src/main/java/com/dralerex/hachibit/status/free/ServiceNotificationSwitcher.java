/*
 * Ticker switcher tied to the service layout. show swaps the icon row out for the separator with
 * push animations. hide swaps them back with a fade-in and a reverse-hold animation that reports
 * to the service's mAnimationListener.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.view.View;

final class ServiceNotificationSwitcher extends NotificationSwitcher {
    final StatusBarService service;

    ServiceNotificationSwitcher(StatusBarService service, Context context, NotificationBarView barView) {
        super(context, barView);
        this.service = service;
    }

    @Override
    final void show() {
        service.mIconLayout.setVisibility(View.GONE);

        service.mSeparator.setVisibility(View.VISIBLE);

        service.mSeparator.startAnimation(StatusBarService.loadAnimation(service,
                R.anim.push_right_in, null));
        service.mIconLayout.startAnimation(StatusBarService.loadAnimation(service,
                R.anim.push_right_out, null));
    }

    @Override
    final void hide() {
        service.mIconLayout.setVisibility(View.VISIBLE);
        service.mSeparator.setVisibility(View.GONE);

        service.mIconLayout.startAnimation(StatusBarService.loadAnimation(service,
                R.anim.fade_in, null));
        // This is the only animation here loaded with a listener attached; the others pass null.
        service.mSeparator.startAnimation(StatusBarService.loadAnimation(service,
                R.anim.reverse_hold, service.mAnimationListener));
    }
}
