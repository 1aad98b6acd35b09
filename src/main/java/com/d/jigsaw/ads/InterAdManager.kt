/*
 * Keeps at most one interstitial ad ready. loadInter fetches an ad unless one is already held or
 * on its way. showInterstitial hands the held ad out once and tells the InterCallback whether the
 * ad is about to show or none was ready; the callback also hears when a shown ad is dismissed.
 * Every miss and every dismissal starts the next load, so a caller needs only an early loadInter,
 * and showInterstitial wherever an ad fits.
 */
package com.d.jigsaw.ads

import android.app.Activity
import com.d.jigsaw.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterAdManager(private val activity: Activity, private val callback: InterCallback) {
    private var interstitialAd: InterstitialAd? = null
    /**
     * True while a request is in flight, so a second one is never sent; both load outcomes clear
     * it.
     */
    private var isLoading = false

    /**
     * Does nothing while an ad is loaded or loading, so it can be called on every resume.
     */
    fun loadInter() {
        if (interstitialAd != null || isLoading) return
        isLoading = true
        InterstitialAd.load(activity, activity.getString(R.string.admob_inter), AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    isLoading = false
                    interstitialAd = ad
                }

                // A failure only clears the flag; the next loadInter or showInterstitial tries
                // again.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    isLoading = false
                }
            })
    }

    /**
     * Without a loaded ad the callback hears onInterFailedToLoad at once; an ad is shown once,
     * and the next one is loaded when it is dismissed.
     */
    fun showInterstitial() {
        val ad = interstitialAd
        if (ad == null) {
            callback.onInterFailedToLoad()
            loadInter()
            return
        }
        // Cleared before the ad shows, so the same ad is never shown twice and the loadInter that
        // runs on dismissal can fetch a new one.
        interstitialAd = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                callback.onInterClosed()
                loadInter()
            }
        }
        // The callback hears this before show takes over the screen.
        callback.onInterReadyToShow()
        ad.show(activity)
    }
}
