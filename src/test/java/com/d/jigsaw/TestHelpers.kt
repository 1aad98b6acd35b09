/*
 * Shared helpers for the Robolectric tests: launching MainActivity, running the paused main looper
 * on its fake clock, polling for work done off the main thread, finding views and dialogs, and
 * opening a gallery picture. All of them run on the test thread, and the looper advances only when
 * idle or waitFor is called.
 */
package com.d.jigsaw

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.GridView
import com.d.jigsaw.activities.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/**
 * Runs every main-looper task due within millis on the fake clock and advances the clock. The
 * default of 0 runs only what is already due.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Work done off the main thread shows only once the main looper runs what it posts back. */
fun waitFor(condition: () -> Boolean) {
    // It makes up to 500 tries with 20 ms sleeps, so it fails after about ten seconds.
    repeat(500) {
        idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

fun <T : View> MainActivity.view(id: Int): T = findViewById(id)

fun MainActivity.isShown(id: Int) = view<View>(id).visibility == View.VISIBLE

/** A private field of the app, where only its screen controllers know the state. */
@Suppress("UNCHECKED_CAST")
fun <T> Any.field(name: String): T = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

fun clickDialog(which: Int) {
    latestDialog().getButton(which).performClick()
    idle()
}

/** Opens the gallery, then taps its cell at [position] (ready interstitial: one second later). */
fun MainActivity.tapGalleryCell(position: Int) {
    show(com.d.jigsaw.app.Screen.Gallery)
    idle(1000)
    val grid = view<GridView>(R.id.gvGallery)
    grid.performItemClick(grid.getChildAt(position), position, position.toLong())
    idle(1000)
}
