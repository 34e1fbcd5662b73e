/*
 * Stand-in for the nend ad SDK's listener (the SDK is not served by Maven Central). No ad service
 * is reached: see NendAdView.
 */
package net.nend.android;

public interface NendAdListener {
    void onReceiveAd(NendAdView adView);

    void onFailedToReceiveAd(NendAdView adView);

    void onDismissScreen(NendAdView adView);

    void onClick(NendAdView adView);
}
