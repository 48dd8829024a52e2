// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt; not served); written from the project's calls.
package com.google.android.gms.ads;

/** Told when an ad is clicked and when it closes. */
public class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
