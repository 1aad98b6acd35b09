/*
 * Robolectric tests of the gallery, run against the bundled pictures. They cover the lock and
 * solved flags in Prefs, the grid's thumbnails, lock marks and native ad cell, opening a free
 * picture's puzzle, and unlocking a locked picture through its offer dialog. New Prefs objects and
 * new launches check that the flags live in the preferences file, not just in one object.
 */
package com.d.jigsaw

import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import com.d.jigsaw.activities.MainActivity
import com.d.jigsaw.adapters.GalleryAdapter
import com.d.jigsaw.app.JigsawApp
import com.d.jigsaw.app.Prefs
import com.d.jigsaw.controllers.PuzzleVc
import com.google.android.gms.ads.nativead.NativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    /**
     * Child positions match adapter positions only while the grid shows its cells from the first
     * one onward.
     */
    private fun MainActivity.cell(position: Int): View = view<GridView>(R.id.gvGallery).getChildAt(position)

    private fun View.isLocked() = findViewById<View>(R.id.vLockBg).visibility == View.VISIBLE

    @Test
    fun lockAndSolvedRules() {
        val prefs = JigsawApp.prefs
        // Index 2 is the last free picture and index 3 the first locked one.
        assertFalse(prefs.isImageLocked(Prefs.FREE_IMAGES - 1))
        assertTrue(prefs.isImageLocked(Prefs.FREE_IMAGES))
        prefs.unlockImage(Prefs.FREE_IMAGES)
        // A new Prefs reads the same file, so the unlock must have been stored.
        assertFalse(Prefs(RuntimeEnvironment.getApplication()).isImageLocked(Prefs.FREE_IMAGES))
        assertFalse(prefs.isImageSolved(0))
        prefs.setImageSolved(0)
        assertTrue(Prefs(RuntimeEnvironment.getApplication()).isImageSolved(0))
    }

    @Test
    fun showsThumbnailsLocksSolvedMarksAndANativeAdAtSeven() {
        // Marked solved before launch, so the gallery draws picture 1 with its mark.
        JigsawApp.prefs.setImageSolved(1)
        val activity = launch()
        activity.show(com.d.jigsaw.app.Screen.Gallery)
        idle(1000)
        val grid = activity.view<GridView>(R.id.gvGallery)
        // Nine cells: eight pictures, plus the ad at position 7.
        assertEquals(9, grid.childCount)
        // Thumbnails decode in the background, so the test waits until every cell except the ad
        // shows a bitmap.
        waitFor {
            (0 until 9).filter { it != 7 }.all { (activity.cell(it).findViewById<ImageView>(R.id.ivPreview).drawable as BitmapDrawable).bitmap != null }
        }
        // Pictures 0 to 2 are free and pictures 3 to 6 are locked.
        assertEquals(listOf(false, false, false, true, true, true, true), (0 until 7).map { activity.cell(it).isLocked() })
        // Picture 1, which is solved, shows ivLock; picture 0, which is not, hides it.
        assertEquals(View.VISIBLE, activity.cell(1).findViewById<View>(R.id.ivLock).visibility)
        assertEquals(View.GONE, activity.cell(0).findViewById<View>(R.id.ivLock).visibility)
        // The ad cell is a NativeAdView bound to an ad, so at least one native ad was loaded.
        assertNotNull((activity.cell(7) as NativeAdView).nativeAd)
        // The cell after the ad shows the eighth picture.
        val adapter = grid.adapter as GalleryAdapter
        assertEquals(7, adapter.getItemPosition(8))
        assertEquals("pictures/picture08.png", adapter.getItem(8).filePath)
        assertTrue(activity.cell(8).isLocked())
        // A 480x640 picture is not shrunk below the preview size.
        val thumbnail = activity.cell(0).findViewById<ImageView>(R.id.ivPreview).drawable as BitmapDrawable
        assertEquals(480, thumbnail.bitmap.width)
        // Fewer than seven pictures take no ad cell, whatever was loaded for an earlier list.
        adapter.setPreviews((0 until 6).map { adapter.getItemWithIndex(it) })
        assertEquals(6, adapter.count)
    }

    @Test
    fun tappingAFreePictureOpensItsPuzzle() {
        val activity = launch()
        // Sorting puts picture01 at index 0, so cell 2 holds picture03.png, the last free picture.
        activity.tapGalleryCell(2)
        assertTrue(activity.isShown(R.id.llPuzzle))
        assertFalse(activity.isShown(R.id.gvGallery))
        assertEquals("pictures/picture03.png", activity.field<PuzzleVc>("puzzleVc").curAsset.filePath)
    }

    @Test
    fun acceptingTheOfferUnlocksALockedPictureForGoodAndDecliningDoesNot() {
        val activity = launch()
        activity.tapGalleryCell(4)
        // A locked cell must open the offer dialog, not the puzzle.
        assertFalse(activity.isShown(R.id.llPuzzle))
        assertEquals("Unlock picture", org.robolectric.Shadows.shadowOf(latestDialog()).title)
        // BUTTON_NEGATIVE declines the offer.
        clickDialog(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(JigsawApp.prefs.isImageLocked(4))

        activity.tapGalleryCell(4)
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        assertFalse(activity.cell(4).isLocked())
        // Only the tapped picture is unlocked: picture 3 keeps its lock.
        assertTrue(activity.cell(3).isLocked())

        // A new activity reads the stored flag, so the unlock outlives the screen that made it.
        val relaunched = launch()
        relaunched.show(com.d.jigsaw.app.Screen.Gallery)
        idle(1000)
        assertFalse(relaunched.cell(4).isLocked())
    }
}
