/*
 * Callbacks for ad events: click and close for interstitial slots, and close plus earned reward
 * for rewarded ads.
 */
package com.game.multi.cic_controller;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface AdEventListener {

    void onAdClicked();

    void onAdClosed();

    public interface AdRewardListener {
        void onAdClosed();

        void onUserEarnedReward(@NonNull RewardItem rewardItem);
    }

}
