/*
 * Logs the title and opens the sticker shop URI built from the id given at construction, through
 * the same PromoClickListener.open path as promoted apps.
 */
package com.dralerex.hachibit.status.free;

import android.view.View;

/**
 * Opens the sticker's page in LINE's sticker shop and logs the click.
 */
final class StickerClickListener implements View.OnClickListener {
    final MyAdView adView;
    private final String title;
    private final String id;

    StickerClickListener(MyAdView adView, String title, String id) {
        this.adView = adView;
        this.title = title;
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        PromoClickListener.open(adView, title, "line://shop/detail/" + id);
    }
}
