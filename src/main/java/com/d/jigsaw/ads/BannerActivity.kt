/*
 * Gives an activity a banner ad at the bottom of its layout. A subclass calls findBanner once its
 * layout is set, then initBanner, which sets the banner's size and unit, sends one ad request and
 * shows the view only when an ad arrives. The order matters because initBanner reads the banner
 * that findBanner stores.
 */
package com.d.jigsaw.ads

import android.view.View
import androidx.activity.ComponentActivity
import com.d.jigsaw.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * An activity with a banner at the bottom of its layout.
 */
abstract class BannerActivity : ComponentActivity() {
    /**
     * Set only by findBanner; reading it before then throws, because it is lateinit.
     */
    private lateinit var banner: AdView

    fun findBanner() {
        banner = findViewById(R.id.adView)
    }

    /**
     * The banner takes no room until an ad has filled it.
     */
    fun initBanner() {
        // The size and unit id must both be set before loadAd sends the request.
        banner.setAdSize(AdSize.BANNER)
        banner.adUnitId = getString(R.string.admob_banner)
        banner.adListener = object : AdListener() {
            override fun onAdLoaded() {
                banner.visibility = View.VISIBLE
            }
        }
        banner.loadAd(AdRequest.Builder().build())
    }
}
