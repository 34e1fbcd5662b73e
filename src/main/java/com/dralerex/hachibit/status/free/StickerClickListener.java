package com.dralerex.hachibit.status.free;

import android.content.Intent;
import android.net.Uri;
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
        EventLogger.sendEvent(title);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://shop/detail/" + id));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adView.getContext().startActivity(intent);
    }
}
