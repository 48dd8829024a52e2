// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt; not served); written from the project's calls.
package com.google.android.gms.ads.rewarded;

/** The reward a watched rewarded ad earns. */
public class RewardItem {

    RewardItem() {
    }
}
