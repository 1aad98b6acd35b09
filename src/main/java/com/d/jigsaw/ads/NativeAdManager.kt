/*
 * Collects native ads for one ad unit. loadAds asks for count ads in one request, and each ad that
 * arrives is appended to the list and reported to the callback. Views are then bound to a
 * collected ad by its position in the list. adsCount and hasAds tell the view code how many ad
 * cells it can fill, and clearAds empties the list.
 */
package com.d.jigsaw.ads

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Loads native ads from the ad unit [adUnitResId] and keeps them in the order they arrive.
 */
class NativeAdManager(private val adUnitResId: Int, private val callback: Callback) {
    interface Callback {
        fun onAdLoaded()
        fun onAdFailedToLoad()
    }

    /**
     * Grows with every loadAds call until clearAds runs; ads from earlier calls stay in the list.
     */
    private val ads = mutableListOf<NativeAd>()

    /**
     * The view code reads this to decide how many ad cells it can fill.
     */
    val adsCount get() = ads.size
    val hasAds get() = ads.isNotEmpty()

    /**
     * The callback hears onAdLoaded once for each ad that arrives.
     */
    fun loadAds(activity: Activity, count: Int) {
        AdLoader.Builder(activity, activity.getString(adUnitResId))
            .forNativeAd { ad ->
                ads.add(ad)
                callback.onAdLoaded()
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    callback.onAdFailedToLoad()
                }
            })
            .build()
            .loadAds(AdRequest.Builder().build(), count)
    }

    fun clearAds() = ads.clear()

    /**
     * index must be between 0 and adsCount - 1, or the list access throws
     * IndexOutOfBoundsException.
     */
    fun populateAdView(nativeAdView: NativeAdView, index: Int) {
        nativeAdView.setNativeAd(ads[index])
    }
}
