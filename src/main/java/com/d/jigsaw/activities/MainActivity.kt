/*
 * Hosts the start, gallery and puzzle screen controllers in one layout and switches between them
 * by showing one controller and hiding the other two. Navigation goes through show(), which stores
 * a pending destinationScreen and then either plays an interstitial, whose ready or failed
 * callback performs the switch, or switches at once. showNextScreen consumes that pending target
 * and records currentScreen, which back navigation reads. Reward offers keep their kind in
 * curRewardedType across the asynchronous rewarded ad and storage permission request, and reward()
 * acts on it once the ad reports the reward.
 */
package com.d.jigsaw.activities

import android.app.AlertDialog
import android.app.WallpaperManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.d.jigsaw.R
import com.d.jigsaw.ads.BannerActivity
import com.d.jigsaw.ads.InterAdManager
import com.d.jigsaw.ads.InterCallback
import com.d.jigsaw.ads.NativeAdManager
import com.d.jigsaw.ads.RewardedAdManager
import com.d.jigsaw.ads.RewardedCallback
import com.d.jigsaw.ads.initAds
import com.d.jigsaw.app.Difficulty
import com.d.jigsaw.app.JigsawApp
import com.d.jigsaw.app.RewardedType
import com.d.jigsaw.app.Screen
import com.d.jigsaw.controllers.GalleryVc
import com.d.jigsaw.controllers.PuzzleVc
import com.d.jigsaw.controllers.StartVc
import com.d.jigsaw.util.AssetPreview
import com.d.jigsaw.util.clickSound
import com.d.jigsaw.util.hasStoragePermissions
import com.d.jigsaw.util.isStoragePermissionsGranted
import com.d.jigsaw.util.requestStoragePermission
import com.d.jigsaw.viewModel.MainActivityVm
import java.io.IOException

/**
 * Implements both ad callback interfaces so that interstitial and rewarded ad events drive
 * navigation and rewards here.
 */
class MainActivity : BannerActivity(), InterCallback, RewardedCallback {
    private lateinit var startVc: StartVc
    private lateinit var galleryVc: GalleryVc
    private lateinit var puzzleVc: PuzzleVc

    lateinit var nativeAdManager: NativeAdManager
    private lateinit var interAdManager: InterAdManager
    private lateinit var rewardedAdManager: RewardedAdManager

    /**
     * Pending target for the next showNextScreen call, reset to None once it is applied, so a
     * second call without a new target leaves currentScreen as None.
     */
    private var destinationScreen = Screen.Start
    private var currentScreen = Screen.Start
    /**
     * Offer awaiting its reward; None means there is nothing to grant when a reward or permission
     * result arrives.
     */
    private var curRewardedType = RewardedType.None

    lateinit var model: MainActivityVm
    private val handler by lazy { Handler() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Draws content edge to edge, which is why the insets listener below has to pad the root
        // view.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContentView(R.layout.activity_main)
        findBanner()

        interAdManager = InterAdManager(this, this)
        rewardedAdManager = RewardedAdManager(this)
        nativeAdManager = NativeAdManager(R.string.admob_native, object : NativeAdManager.Callback {
            override fun onAdLoaded() {
                galleryVc.refreshGallery()
            }

            override fun onAdFailedToLoad() {
            }
        })

        // Interstitial, rewarded and banner ads start loading only after the ad SDK has finished
        // initializing.
        initAds {
            interAdManager.loadInter()
            rewardedAdManager.loadRewarded(this)
            initBanner()
        }

        super.onCreate(savedInstanceState)

        val rootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        if (rootView != null) {
            // Pad the root view below the status bar
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Only the top padding is changed, and the insets are returned unconsumed, so
                // child views still receive them.
                view.setPadding(view.paddingLeft, insets.top, view.paddingRight, view.paddingBottom)
                windowInsets
            }
        }

        model =
            ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))[MainActivityVm::class.java]

        startVc = StartVc(this)
        galleryVc = GalleryVc(this)
        puzzleVc = PuzzleVc(this)

        // Each controller is set up before the first switch; because destinationScreen starts as
        // Start, the first call shows the start screen.
        startVc.setup()
        galleryVc.setup()
        puzzleVc.setup()

        showNextScreen()

        model.savedToGalleryEvent.observe(this) {
            // The save event carries an empty string on failure and otherwise the saved location
            // shown in the toast.
            if (it.isEmpty()) {
                Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, getString(R.string.saved_to, it), Toast.LENGTH_SHORT).show()
            }
        }

        // Sets the difficulty to Auto on every creation, replacing any stored choice.
        JigsawApp.prefs.setDifficulty(Difficulty.Auto)

        JigsawApp.consentManager.checkConsent(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Requests an interstitial on every resume so that one is ready for the next navigation.
        interAdManager.loadInter()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back steps from puzzle to gallery and from gallery to start without an interstitial;
        // from any other screen the default behaviour applies.
        when (currentScreen) {
            Screen.Puzzle -> {
                destinationScreen = Screen.Gallery
                showNextScreen()
            }

            Screen.Gallery -> {
                destinationScreen = Screen.Start
                showNextScreen()
            }

            else -> {
                super.onBackPressed()
            }
        }
    }

    /**
     * Navigation shows an interstitial unless the caller opts out; the actual switch then waits
     * for the ad callbacks.
     */
    fun show(screen: Screen, withInter: Boolean = true) {
        destinationScreen = screen

        if (withInter) {
            showInter()
        } else {
            showNextScreen()
        }
    }

    fun unlockNextImage() {
        galleryVc.refreshGallery()
    }

    private fun showNextScreenWithDelay() {
        // When the interstitial is ready, the screen switch runs one second later instead of at
        // once.
        handler.postDelayed({ showNextScreen() }, 1000)
    }

    private fun showNextScreen() {
        when (destinationScreen) {
            Screen.Start -> {
                startVc.show()
                galleryVc.hide()
                puzzleVc.hide()
                currentScreen = Screen.Start
            }

            Screen.Gallery -> {
                galleryVc.show()
                startVc.hide()
                puzzleVc.hide()
                currentScreen = Screen.Gallery
            }

            Screen.Puzzle -> {
                // The puzzle reads the gallery's selected index and image, so the gallery
                // selection must be set before navigating to Puzzle.
                puzzleVc.show(galleryVc.indexToSolve, galleryVc.selectedImage)
                startVc.hide()
                galleryVc.hide()
                currentScreen = Screen.Puzzle
            }

            else -> {
                currentScreen = Screen.None
            }
        }

        destinationScreen = Screen.None
    }

    private fun showInter() {
        interAdManager.showInterstitial()
    }

    /**
     * onInterClosed does nothing, so with an interstitial the switch depends only on the ready or
     * failed callbacks.
     */
    override fun onInterReadyToShow() {
        showNextScreenWithDelay()
    }

    override fun onInterClosed() {
    }

    override fun onInterFailedToLoad() {
        showNextScreen()
    }

    fun showOfferDialog(rewardedType: RewardedType) {
        // Before Android Q, saving needs storage permission; the offer kind is kept and the dialog
        // is reopened from the permission result for request code 1.
        if (rewardedType == RewardedType.SaveToGallery || rewardedType == RewardedType.SaveToGalleryAndReturnToGallery) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !hasStoragePermissions(this)) {
                curRewardedType = rewardedType
                requestStoragePermission(this, 1)
                return
            }
        }

        AlertDialog.Builder(this)
            .setTitle(rewardedType.titleResId)
            .setMessage(rewardedType.msgResId)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                clickSound()
                dialog.dismiss()
                // Stored before the ad plays so that onRewarded knows which reward to grant.
                curRewardedType = rewardedType

                if (rewardedAdManager.isReady()) {
                    rewardedAdManager.showRewarded(this)
                } else {
                    Toast.makeText(this, R.string.rewarded_not_ready, Toast.LENGTH_SHORT).show()
                    // If no ad is ready, the offer is cleared and a new rewarded ad is requested
                    // for a later attempt.
                    curRewardedType = RewardedType.None
                    rewardedAdManager.loadRewarded(this)
                }
            }
            .setNegativeButton(R.string.no) { dialog, _ ->
                clickSound()
                // Declining an offer whose kind ends in AndReturnToGallery still returns to the
                // gallery, without an interstitial.
                when (rewardedType) {
                    RewardedType.SaveToGalleryAndReturnToGallery, RewardedType.SetAsWallpaperAndReturnToGallery -> {
                        show(Screen.Gallery, false)
                    }

                    else -> {

                    }
                }
                curRewardedType = RewardedType.None
                dialog.dismiss()
            }
            .show()
    }

    override fun onRewardedReadyToShow() {
    }

    override fun onRewardedFailedToLoad() {
    }

    /**
     * Grants the reward first, then loads the next rewarded ad for a later offer.
     */
    override fun onRewarded() {
        reward()
        rewardedAdManager.loadRewarded(this)
    }

    private fun reward() {
        when (curRewardedType) {
            RewardedType.SetAsWallpaper -> {
                // Rewards act on the asset currently shown by the puzzle controller.
                setAsWallpaper(puzzleVc.curAsset)
            }

            RewardedType.SaveToGallery -> {
                saveToGallery(puzzleVc.curAsset)
            }

            RewardedType.UnlockImage -> {
                galleryVc.unlockImage()
            }

            RewardedType.SetAsWallpaperAndReturnToGallery -> {
                setAsWallpaper(puzzleVc.curAsset)
                show(Screen.Gallery, false)
            }

            RewardedType.SaveToGalleryAndReturnToGallery -> {
                saveToGallery(puzzleVc.curAsset)
                show(Screen.Gallery, false)
            }

            RewardedType.None -> {
            }
        }
    }

    private fun setAsWallpaper(asset: AssetPreview) {
        val wallpaperManager = WallpaperManager.getInstance(applicationContext)
        try {
            // Streams the bundled asset file straight to the wallpaper manager; use closes the
            // stream even when setting fails.
            assets.open(asset.filePath).use { wallpaperManager.setStream(it) }
            Toast.makeText(this, R.string.set_as_wallpaper_success, Toast.LENGTH_SHORT).show()
        } catch (e: IOException) {
            e.printStackTrace()
            // On failure, the exception message is added to the generic error toast.
            Toast.makeText(this, getString(R.string.error_occurred) + " " + e.message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun saveToGallery(asset: AssetPreview) {
        // The result comes back asynchronously through savedToGalleryEvent, which is observed in
        // onCreate.
        model.saveAssetToGallery(this, asset)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Code 1 matches the storage request in showOfferDialog; on denial the pending offer
            // is dropped.
            1 -> {
                if (isStoragePermissionsGranted(requestCode, grantResults)) {
                    showOfferDialog(curRewardedType)
                } else {
                    curRewardedType = RewardedType.None
                }
            }
        }
    }
}
