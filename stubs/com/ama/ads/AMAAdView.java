package com.ama.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the publisher's ad view: an empty view of no size. There is no ad server, so a
 * banner request fails at once.
 */
public class AMAAdView extends View {
    private final AMAAdMobListener listener;
    public boolean paused;

    public AMAAdView(Context context, AMAAdMobListener listener) {
        super(context);
        this.listener = listener;
    }

    public void loadBanner() {
        if (listener != null) {
            listener.onFailedLoadBanner(this);
        }
    }
}
