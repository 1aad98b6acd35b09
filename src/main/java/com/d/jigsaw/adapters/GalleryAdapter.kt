package com.d.jigsaw.adapters

import android.view.View
import android.view.ViewGroup

import com.d.jigsaw.R
import com.d.jigsaw.activities.MainActivity
import com.d.jigsaw.ads.NativeAdManager
import com.d.jigsaw.util.AssetPreview
import com.google.android.gms.ads.nativead.NativeAdView
import kotlin.math.min

/**
 * Adapter for displaying a gallery of image assets and native ads.
 *
 * This adapter extends [BaseGalleryAdapter] and incorporates native ad display logic
 * using [NativeAdManager]. It handles inflating and binding views for both
 * [AssetPreview] items and native ads at designated intervals.
 *
 * @param mainActivity The [MainActivity] instance that hosts this adapter, providing context.
 * @param nativeAdManager The [NativeAdManager] responsible for fetching and managing native ads.
 */
class GalleryAdapter(
    private val mainActivity: MainActivity,
    private val nativeAdManager: NativeAdManager
) : BaseGalleryAdapter(mainActivity) {

    /**
     * Provides a view for an item in the adapter, either an image asset or a native ad.
     *
     * This method determines the view type (image or ad) based on the item position and
     * inflates or reuses the appropriate layout. For image items, it delegates to
     * [getItemView]. For ad items, it handles the logic of populating the native ad layout
     * using [NativeAdManager].
     *
     * @param position The position of the item within the adapter's data set.
     * @param convertView The old view to reuse, if possible. The type of convertView should match
     *                    the view type for the position.
     * @param parent The parent ViewGroup that this view will eventually be attached to.
     * @return A [View] corresponding to the data at the specified position (either an image preview or a native ad).
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Ad cells take positions 7, 14, ... for as many ads as adsCount; every other position is
        // an image. Example: with 10 previews and 1 ad, getCount is 11. Positions 0–6 map to
        // previews[0..6], 7 is the ad, and 8–10 map to previews[7..9].
        return if (getItemViewType(position) == VT_IMG) {
            // If image view type, inflate as before
            getItemView(position, convertView, parent)
        } else {
            // Otherwise, inflate native ad view
            val view: View
            // The ad for position p has index p / SHOW_AD_EVERY - 1, so position 7 shows ad 0 and
            // 14 shows ad 1. getItemViewType returns VT_AD only while p / SHOW_AD_EVERY <=
            // adsCount, which keeps the index below adsCount.
            val vh: NativeAdViewHolder
            // Check for a reusable view
            if (convertView == null) {
                // Ads use their own layout, separate from image cells.
                view = inflater.inflate(R.layout.item_native_ad, parent, false)
                vh = NativeAdViewHolder(view)
                view.tag = vh
            } else {
                view = convertView
                // getViewTypeCount is 2 and recycling is per type, so a convertView here was
                // inflated in this branch and carries a NativeAdViewHolder.
                vh = convertView.tag as NativeAdViewHolder
            }
            // Populate the ad view
            nativeAdManager.populateAdView(vh.nativeAd, position / SHOW_AD_EVERY - 1)
            view
        }
    }
    
    /**
     * Returns the total number of items in the data set held by the adapter,
     * including both asset previews and any loaded native ads.
     *
     * @return The total count of items (images and ads).
     */
    override fun getCount() = previews.size + nativeAdManager.adsCount

    /**
     * Calculates the actual data position in the [previews] list for a given adapter position.
     * This accounts for ad views inserted into the grid, ensuring that the correct [AssetPreview]
     * is retrieved. Ads are placed every [SHOW_AD_EVERY] positions.
     *
     * @param position The adapter position of the item, including any ad positions.
     * @return The calculated position (index) in the `previews` list.
     */
    public override fun getItemPosition(position: Int) =
        // Ad positions are every (SHOW_AD_EVERY)th image, e.g. (SHOW_AD_EVERY), (2*SHOW_AD_EVERY), (3*SHOW_AD_EVERY)...
        // So the data should not include ad positions, i.e. if position (SHOW_AD_EVERY) is an ad, then the next position is indeed 
        // position (SHOW_AD_EVERY + 1) BUT in previews it should be in position SHOW_AD_EVERY
        // So the number of ads shown before the position is subtracted to get the proper index
        position - (if (nativeAdManager.adsCount == 0) 0 else min(position / SHOW_AD_EVERY, nativeAdManager.adsCount))

    /**
     * Retrieves the type of view that will be created for the item at the specified position.
     *
     * This implementation checks if ads are available and if the current position
     * corresponds to an ad placement.
     *
     * @param position The position of the item within the adapter's data set whose view type we want.
     * @return An integer representing the type of the view. Valid values are determined by the implementation
     * (e.g., [VT_IMG] for an image, [VT_AD] for a native ad).
     * An adapter type should span the range [0, value of [getViewTypeCount] - 1] to allow recycling.
     */
    override fun getItemViewType(position: Int): Int {
        // Return the view type for each index
        return if (!nativeAdManager.hasAds) {
            // Return VT_IMG if no native ads
            VT_IMG
        } else if (position > 0 && position % SHOW_AD_EVERY == 0) {
            // Return VT_AD for every [SHOW_AD_EVERY]th item, if enough ads were loaded
            if ((position / SHOW_AD_EVERY) <= nativeAdManager.adsCount) VT_AD else VT_IMG
        } else {
            // Return VT_IMG for other positions
            VT_IMG
        }
    }

    /**
     * Sets the list of [AssetPreview] items and initiates loading of native ads
     * if there's enough space for them.
     *
     * This method first calls the superclass's [setPreviews] to update the image data.
     * It then calculates the number of ads to load (at most 5)
     * and triggers the [NativeAdManager] to load those ads.
     *
     * @param images The new list of [AssetPreview] objects to display.
     */
    override fun setPreviews(images: List<AssetPreview>) {
        // Ads loaded for an earlier list are dropped, so getCount counts only this list's ads.
        nativeAdManager.clearAds()
        // The base call clears and refills previews and notifies the grid before any ads are
        // requested.
        super.setPreviews(images)
        // Load up to 5 ads, one per SHOW_AD_EVERY images
        val adsToLoad = min(images.size / SHOW_AD_EVERY, 5)
        // One ad is loaded per full SHOW_AD_EVERY images, capped at 5. For example, 20 images load
        // 2 and 40 or more load 5. Fewer than 7 images load none, leaving the grid with images
        // only.
        if (adsToLoad > 0) nativeAdManager.loadAds(mainActivity, adsToLoad)
    }
    /**
     * ViewHolder for native ad items in the gallery.
     *
     * @property nativeAd The [NativeAdView] instance for displaying ad content.
     */
    inner class NativeAdViewHolder(v: View) {
        /**
         * The [NativeAdView] used to display native ad content.
         *
         * This view is part of the item layout file for native ads (R.layout.item_native_ad)
         * and is managed by the [NativeAdViewHolder]. It's populated with ad data by
         * the [NativeAdManager] when a native ad needs to be shown in a particular position.
         */
        val nativeAd: NativeAdView = v.findViewById(R.id.nativeAdView)
    }

}
