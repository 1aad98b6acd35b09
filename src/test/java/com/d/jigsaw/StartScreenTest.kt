/*
 * Robolectric tests of the start screen's lvApps list: its three entries and their ad labels, the
 * store links opened by the second and third entries, the way to the gallery and back, and how
 * long a screen change waits for an interstitial. Each test gets its own launched activity and
 * list, and tap clicks a row by position as a user would.
 */
package com.d.jigsaw

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.d.jigsaw.app.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartScreenTest {
    private val activity = launch()
    private val list = activity.view<ListView>(R.id.lvApps)

    private fun tap(position: Int) {
        list.performItemClick(list.getChildAt(position), position, position.toLong())
    }

    @Test
    fun showsThreeEntriesWithTheAdLabelOnRateAndMoreAppsOnly() {
        assertEquals(3, list.childCount)
        val titles = (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }
        assertEquals(listOf("Jigsaw Puzzles", "Rate this app", "More apps"), titles)
        val adLabels = (0 until 3).map { list.getChildAt(it).findViewById<View>(R.id.tvAd).visibility }
        // Only the first entry, the puzzles, hides its ad label.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), adLabels)
    }

    @Test
    fun rateAndMoreAppsOpenTheStorePages() {
        tap(1)
        // nextStartedActivity takes the intent the tap started off the queue, so each check reads
        // its own intent.
        val rate = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.d.jigsaw", rate.dataString)
        tap(2)
        assertEquals("https://play.google.com/store/apps/developer?id=D%20Apps", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun puzzlesOpensTheGalleryAndBackReturnsToStartThenLeaves() {
        tap(0)
        idle(1000)
        assertTrue(activity.isShown(R.id.gvGallery))
        assertFalse(activity.isShown(R.id.lvApps))

        // Back from the gallery shows the start list, and back from the start list finishes the
        // activity.
        activity.onBackPressed()
        assertTrue(activity.isShown(R.id.lvApps))
        assertFalse(activity.isShown(R.id.gvGallery))
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun screenChangeWaitsOneSecondForAReadyInterstitialAndNoneWithout() {
        activity.show(Screen.Gallery)
        // With an interstitial loaded at launch, the change waits a full second: nothing shows at
        // 999 ms and the gallery shows at 1000.
        idle(999)
        assertFalse(activity.isShown(R.id.gvGallery))
        idle(1)
        assertTrue(activity.isShown(R.id.gvGallery))

        // The first of these takes the loaded ad, and the next one loads only once it is dismissed.
        activity.show(Screen.Start)
        activity.show(Screen.Gallery)
        assertTrue(activity.isShown(R.id.gvGallery))
        assertFalse(activity.isShown(R.id.lvApps))
    }
}
