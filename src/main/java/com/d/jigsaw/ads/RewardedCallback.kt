/*
 * What RewardedAdManager reports: an ad is ready, no ad could be loaded, or the user earned the
 * reward.
 */
package com.d.jigsaw.ads

interface RewardedCallback {
    fun onRewardedReadyToShow()
    fun onRewardedFailedToLoad()
    fun onRewarded()
}
