/*
 * Stand-in for the nend ad SDK's banner view (the SDK is not served by Maven Central). It fetches
 * no ad: loadAd reports a failed load, the view shows a plain "Ad" label, and a click on it
 * reaches the listener as an ad click.
 */
package net.nend.android;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class NendAdView extends TextView {
    private NendAdListener listener;

    /**
     * spotId and apiKey are ignored here; the nend SDK uses them to request ads.
     */
    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            }
        });
    }

    public void setListener(NendAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onFailedToReceiveAd(this);
        }
    }
}
