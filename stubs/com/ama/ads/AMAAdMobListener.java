package com.ama.ads;

/** Stand-in for the publisher's ad SDK listener (see AMAAdView). */
public interface AMAAdMobListener {
    void onLeaveAppAMAAd();
    void onFailedLoadBanner(AMAAdView adView);
    void onLoadAMAAd(AMAAdView adView);
    void onFailedLoadInterstitial(AMAAdView adView);
    void onFailedLoadAMAAd();
    void onDismissAMAAd();
}
