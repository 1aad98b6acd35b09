/*
 * What InterAdManager reports around an interstitial: an ad is about to show, a shown ad was
 * dismissed, or no ad was ready.
 */
package com.d.jigsaw.ads

interface InterCallback {
    fun onInterReadyToShow()
    fun onInterClosed()
    fun onInterFailedToLoad()
}
