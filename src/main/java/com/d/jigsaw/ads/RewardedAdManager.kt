/*
 * Holds at most one rewarded ad. loadRewarded stores a loaded ad and tells its callback whether
 * the load succeeded or failed. isReady reports whether an ad is held. showRewarded shows that ad
 * once and passes the earned reward to the callback given at that call.
 */
package com.d.jigsaw.ads

import android.app.Activity
import com.d.jigsaw.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedAdManager(private val activity: Activity) {
    /**
     * Replaced by each successful load, and cleared by a failed load or by showRewarded.
     */
    private var rewardedAd: RewardedAd? = null

    /**
     * Each call sends a new request, even while an ad is held or another request is loading;
     * whichever result arrives last decides what is held.
     */
    fun loadRewarded(callback: RewardedCallback) {
        RewardedAd.load(activity, activity.getString(R.string.admob_rewarded), AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                    callback.onRewardedReadyToShow()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    rewardedAd = null
                    callback.onRewardedFailedToLoad()
                }
            })
    }

    fun isReady() = rewardedAd != null

    /**
     * An ad is shown once; the user's reward reaches [RewardedCallback.onRewarded].
     */
    fun showRewarded(callback: RewardedCallback) {
        // With no ad held nothing is shown, and the callback never hears onRewarded.
        rewardedAd?.show(activity) { callback.onRewarded() }
        // Cleared at once, so isReady turns false and a new loadRewarded is needed before the next
        // show.
        rewardedAd = null
    }
}
