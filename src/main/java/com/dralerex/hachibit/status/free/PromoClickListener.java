/*
 * Builds the store details URI from the package name given at construction; open, shared with
 * StickerClickListener, logs the title before starting an ACTION_VIEW activity from the banner
 * view's context.
 */
package com.dralerex.hachibit.status.free;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the promoted app's store page and logs the click.
 */
final class PromoClickListener implements View.OnClickListener {
    final MyAdView adView;
    private final String title;
    private final String packageName;

    PromoClickListener(MyAdView adView, String title, String packageName) {
        this.adView = adView;
        this.title = title;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(View view) {
        open(adView, title, "market://details?id=" + packageName);
    }

    /**
     * Logs the click on the banner item titled title, then opens uri.
     */
    static void open(MyAdView adView, String title, String uri) {
        EventLogger.sendEvent(title);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Starting an activity from a context that is not an Activity requires a new task, and the
        // view's context need not be one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adView.getContext().startActivity(intent);
    }
}
