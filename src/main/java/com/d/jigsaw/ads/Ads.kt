/*
 * Starts the Mobile Ads SDK from an activity and runs the given code once initialization
 * completes.
 */
package com.d.jigsaw.ads

import android.app.Activity
import com.google.android.gms.ads.MobileAds

/**
 * Initializes Mobile Ads, then runs [onInitialized].
 */
fun Activity.initAds(onInitialized: () -> Unit) {
    MobileAds.initialize(this) { onInitialized() }
}
