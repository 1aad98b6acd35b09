// Stand-in for the Google Mobile Ads SDK, which the registries here do not serve: only the members
// that com.d.jigsaw.ads calls. No network and no pictures: every load succeeds, reported on the main
// thread after the call returns.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardItem

internal fun postToMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        postToMain { listener.onInitializationComplete(InitializationStatus()) }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize private constructor(val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(50)
    }
}

class LoadAdError internal constructor()

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

/**
 * A banner: once loaded it shows an "Ad" label of the banner's height.
 */
class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {
        postToMain {
            // Without a size this stub does nothing, and it ignores adUnitId, while the SDK's
            // AdView throws IllegalStateException when either is unset.
            val size = adSize ?: return@postToMain
            removeAllViews()
            addView(TextView(context).apply {
                text = "Ad"
                gravity = Gravity.CENTER
                setBackgroundColor(0xFFFFB300.toInt())
                height = (size.height * resources.displayMetrics.density).toInt()
            })
            adListener?.onAdLoaded()
        }
    }
}

class AdLoader private constructor(private val onNativeAd: NativeAd.OnNativeAdLoadedListener) {
    class Builder(context: Context, adUnitId: String) {
        private var onNativeAd = NativeAd.OnNativeAdLoadedListener { }

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { onNativeAd = listener }

        /**
         * The listener is dropped, unlike in the SDK, which reports load failures to it.
         */
        fun withAdListener(listener: AdListener) = this

        fun build() = AdLoader(onNativeAd)
    }

    fun loadAds(request: AdRequest, maxNumberOfAds: Int) {
        // This always delivers exactly maxNumberOfAds ads, while in the SDK the number is only an
        // upper bound.
        postToMain { repeat(maxNumberOfAds) { onNativeAd.onNativeAdLoaded(NativeAd()) } }
    }
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: RewardItem)
}
