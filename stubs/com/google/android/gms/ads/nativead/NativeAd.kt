// Stand-in for the Google Mobile Ads SDK's native ads: see com.google.android.gms.ads.Ads.kt.
// A native ad carries no content of its own; the view shows what its layout holds.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class NativeAd internal constructor() {
    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var nativeAd: NativeAd? = null
        private set

    fun setNativeAd(ad: NativeAd) {
        // Only stored, while the SDK also tracks the ad's clicks and impressions.
        nativeAd = ad
    }
}
