// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt; not served); written from the project's calls.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

/** A loaded native ad; a TemplateView showing it reports its clicks here. */
public class UnifiedNativeAd {

    private final AdListener adListener;

    public UnifiedNativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The ad was clicked: tells the AdListener of the loader that loaded it. */
    public void recordClick() {
        adListener.onAdClicked();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
