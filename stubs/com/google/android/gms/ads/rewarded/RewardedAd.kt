// Stand-in for the Google Mobile Ads SDK's rewarded ad: see com.google.android.gms.ads.Ads.kt.
// Shown, it gives its reward at once.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.postToMain

/**
 * Carries no amount or type, unlike the SDK's RewardItem.
 */
class RewardItem internal constructor()

class RewardedAd private constructor() {
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        postToMain { listener.onUserEarnedReward(RewardItem()) }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            postToMain { callback.onAdLoaded(RewardedAd()) }
        }
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()
