package com.mopub.mobileads;

/** Stand-in for the MoPub SDK's banner type: only its listener types are used; shows nothing. */
public class MoPubView {
    public interface OnAdWillLoadListener {
        void OnAdWillLoad(MoPubView view, String url);
    }

    public interface OnAdLoadedListener {
        void OnAdLoaded(MoPubView view);
    }

    public interface OnAdFailedListener {
        void OnAdFailed(MoPubView view);
    }

    public interface OnAdClosedListener {
        void OnAdClosed(MoPubView view);
    }

    public interface OnAdPresentedOverlayListener {
        void OnAdPresentedOverlay(MoPubView view);
    }
}
