/*
 * A Robolectric test of a cold launch. It checks that the application class is JigsawApp and that
 * the start list shows alone with a visible banner. It also checks that consent allows ads, that a
 * difficulty saved before launch comes back as Auto, and that the root view turns the top system
 * bar inset into padding.
 */
package com.d.jigsaw

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.d.jigsaw.app.Difficulty
import com.d.jigsaw.app.JigsawApp
import com.google.android.ump.UserMessagingPlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launchShowsStartScreenLoadsBannerChecksConsentAndResetsDifficulty() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is JigsawApp)
        // Hard is stored first, so reading Auto afterwards shows that the launch reset it.
        JigsawApp.prefs.setDifficulty(Difficulty.Hard)

        val activity = launch()

        assertTrue(activity.isShown(R.id.lvApps))
        assertFalse(activity.isShown(R.id.gvGallery))
        assertFalse(activity.isShown(R.id.llPuzzle))
        // The banner turns visible only in onAdLoaded, so an ad was loaded.
        assertTrue(activity.isShown(R.id.adView))
        assertTrue(UserMessagingPlatform.getConsentInformation(app).canRequestAds())
        assertEquals(Difficulty.Auto, JigsawApp.prefs.getDifficulty())

        val root = activity.view<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 10)).build()
        ViewCompat.dispatchApplyWindowInsets(root, insets)
        assertEquals(24, root.paddingTop)
        assertEquals(0, root.paddingBottom)
    }
}
