/*
 * Runs the gallery screen. setup fills a GalleryAdapter with one AssetPreview for each bundled
 * picture and routes taps on the grid. A locked picture opens the unlock offer, and a free one
 * opens the puzzle screen. indexToUnlock, indexToSolve and selectedImage hold the tapped picture
 * for MainActivity, which later calls unlockImage or reads them. Once the ad cell is in the grid,
 * grid positions and picture indices differ, so every tap is mapped through the adapter.
 */
package com.d.jigsaw.controllers

import android.view.View
import android.widget.GridView
import com.d.jigsaw.R
import com.d.jigsaw.activities.MainActivity
import com.d.jigsaw.adapters.BaseGalleryAdapter
import com.d.jigsaw.adapters.GalleryAdapter
import com.d.jigsaw.app.JigsawApp
import com.d.jigsaw.app.RewardedType
import com.d.jigsaw.app.Screen
import com.d.jigsaw.util.AssetPreview

/**
 * The gallery: a grid of the pictures bundled in the assets' [FOLDER], with a native ad among them.
 */
class GalleryVc(private val mainActivity: MainActivity) {
    companion object {
        const val FOLDER = "pictures"
    }

    private val gvGallery: GridView = mainActivity.findViewById(R.id.gvGallery)
    private val adapter = GalleryAdapter(mainActivity, mainActivity.nativeAdManager)

    /** The index in the pictures of the locked picture that was tapped last. */
    private var indexToUnlock = 0

    /**
     * The picture index of the last puzzle opened; it stays 0 until a free picture is tapped.
     */
    var indexToSolve = 0
        private set
    /**
     * Set only when a free picture is tapped; reading it before then throws.
     */
    lateinit var selectedImage: AssetPreview
        private set

    fun setup() {
        gvGallery.adapter = adapter
        // Sorted, since the locked and solved flags are kept by index.
        val assets = mainActivity.assets
        // A missing folder gives an empty gallery instead of a null list.
        adapter.setPreviews(assets.list(FOLDER).orEmpty().sorted().map { AssetPreview(assets, FOLDER, it) })
        gvGallery.setOnItemClickListener { _, _, position, _ ->
            if (adapter.getItemViewType(position) == BaseGalleryAdapter.VT_AD) return@setOnItemClickListener
            // Maps a grid position to a picture index, skipping the ad cell. With the ad at
            // position 7, position 8 is picture 7.
            val index = adapter.getItemPosition(position)
            if (JigsawApp.prefs.isImageLocked(index)) {
                indexToUnlock = index
                // The picture stays locked until the offer succeeds and unlockImage runs with this
                // index.
                mainActivity.showOfferDialog(RewardedType.UnlockImage)
            } else {
                indexToSolve = index
                selectedImage = adapter.getItemWithIndex(index)
                mainActivity.show(Screen.Puzzle)
            }
        }
    }

    /**
     * Unlocks the picture that was tapped last while it was locked, then redraws the grid.
     */
    fun unlockImage() {
        JigsawApp.prefs.unlockImage(indexToUnlock)
        refreshGallery()
    }

    fun refreshGallery() {
        // Redraws the cells; the list of previews stays as it is.
        adapter.notifyDataSetChanged()
    }

    fun show() {
        gvGallery.visibility = View.VISIBLE
    }

    fun hide() {
        gvGallery.visibility = View.GONE
    }
}
