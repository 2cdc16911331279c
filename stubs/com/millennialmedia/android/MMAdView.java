package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Millennial Media banner view: an empty view of no size. There is no ad
 * server, so every ad request fails at once.
 */
public class MMAdView extends View {
    public interface MMAdListener {
        void MMAdReturned(MMAdView view);
        void MMAdFailed(MMAdView view);
        void MMAdClickedToOverlay(MMAdView view);
        void MMAdOverlayLaunched(MMAdView view);
        void MMAdRequestIsCaching(MMAdView view);
        void MMAdCachingCompleted(MMAdView view, boolean success);
    }

    private MMAdListener listener;

    public MMAdView(Context context, String apid, String width, String height) {
        super(context);
    }

    public void setListener(MMAdListener listener) {
        this.listener = listener;
    }

    public void callForAd() {
        if (listener != null) {
            listener.MMAdFailed(this);
        }
    }
}
