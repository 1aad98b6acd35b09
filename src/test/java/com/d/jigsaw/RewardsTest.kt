/*
 * Robolectric tests of the puzzle screen's reward offers: setting the picture as wallpaper, saving
 * it to the device's pictures, the error and not-ready toasts, the after-solve offers that return
 * to the gallery, and the storage permission asked below API 29. JUnit makes a new instance for
 * each test, so each test starts from its own launched activity with picture 0 open. With the
 * stubbed rewarded ad, accepting an offer earns the reward on the next looper run, and
 * clickDialog's idle lets that run happen.
 */
package com.d.jigsaw

import android.Manifest
import android.app.WallpaperManager
import android.content.ContentUris
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import android.view.View
import com.d.jigsaw.app.RewardedType
import com.d.jigsaw.util.AssetPreview
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class RewardsTest {
    private val activity = launch().apply { tapGalleryCell(0) }

    private fun acceptOffer(button: Int) {
        activity.view<View>(button).performClick()
        clickDialog(DialogInterface.BUTTON_POSITIVE)
    }

    @Test
    fun wallpaperOfferSetsThePictureAsWallpaper() {
        acceptOffer(R.id.btnWallpaper)
        val wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)!!
        // The wallpaper keeps the picture's full 480 x 640 size.
        assertEquals(480 to 640, wallpaper.width to wallpaper.height)
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun saveOfferCopiesThePictureIntoTheDevicesPictures() {
        acceptOffer(R.id.btnSave)
        // Saving finishes off the main thread, so the test waits for its toast.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Saved to Pictures/Jigsaw Puzzles/picture01.png", ShadowToast.getTextOfLatestToast())
        // The copy is expected as the first image row, id 1, with bytes equal to the asset's.
        val saved = activity.contentResolver.openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1))!!
        assertArrayEquals(activity.assets.open("pictures/picture01.png").readBytes(), saved.readBytes())
    }

    @Test
    fun failedSaveShowsTheError() {
        // An asset that does not exist makes the save fail, and the failure ends in a generic
        // toast rather than a thrown exception.
        activity.model.saveAssetToGallery(activity, AssetPreview(activity.assets, "pictures", "missing.png"))
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anOfferWhoseAdIsNotReadyShowsNotReady() {
        // The first offer takes the loaded ad; the next one loads only after the reward.
        repeat(2) {
            activity.view<View>(R.id.btnWallpaper).performClick()
            // There is no idle between the two clicks, so the second offer is accepted before the
            // first reward has run.
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        assertTrue(ShadowToast.showedToast("The video is not ready yet, try again in a moment"))
    }

    @Test
    fun afterSolveOffersReturnToTheGalleryAcceptedOrDeclined() {
        activity.showOfferDialog(RewardedType.SetAsWallpaperAndReturnToGallery)
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast())
        // Accepting returns at once to the gallery, and so does declining below.
        assertTrue(activity.isShown(R.id.gvGallery))

        activity.tapGalleryCell(0)
        activity.showOfferDialog(RewardedType.SaveToGalleryAndReturnToGallery)
        clickDialog(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isShown(R.id.gvGallery))
    }

    @Test
    fun belowApi29SavingAsksForTheStoragePermissionFirst() {
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is a static field that every later test in the JVM sees, hence the restore in
        // finally.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try {
            activity.view<View>(R.id.btnSave).performClick()
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
            // Until the permission is granted, nothing is saved and no toast shows.
            assertEquals(null, ShadowToast.getTextOfLatestToast())
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // The result is delivered by hand with the recorded request code, and once the
            // permission is granted the save offer dialog opens.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            assertEquals("Save to gallery", shadowOf(latestDialog()).title)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
